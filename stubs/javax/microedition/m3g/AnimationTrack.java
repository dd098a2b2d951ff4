/* Stand-in for JSR-184 (M3G), which no registry serves: only transform, ALPHA and VISIBILITY tracks take effect. */
package javax.microedition.m3g;

import java.util.Vector;

public class AnimationTrack extends Object3D {
    public static final int ALPHA = 256;
    public static final int ORIENTATION = 268;
    public static final int SCALE = 270;
    public static final int TRANSLATION = 275;
    public static final int VISIBILITY = 276;

    private final KeyframeSequence sequence;
    private final int property;
    private AnimationController controller;

    /**
     * This stub accepts a null sequence and any property. M3G throws for both, and also for a
     * sequence whose component count does not fit the property.
     */
    public AnimationTrack(KeyframeSequence sequence, int property) {
        this.sequence = sequence;
        this.property = property;
    }

    public int getTargetProperty() {
        return property;
    }

    public void setController(AnimationController controller) {
        this.controller = controller;
    }

    /* The value at worldTime, or null while no active controller drives this track. */
    float[] sample(int worldTime) {
        if (controller == null || !controller.isActive(worldTime)) {
            return null;
        }
        return sequence.sample(controller.getPosition(worldTime));
    }

    void collectReferences(Vector out) {
        super.collectReferences(out);
        out.addElement(sequence);
        if (controller != null) {
            out.addElement(controller);
        }
    }
}
