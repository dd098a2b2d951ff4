/* Stand-in for JSR-184 (M3G), which no registry serves: maps world time to sequence time. */
package javax.microedition.m3g;

public class AnimationController extends Object3D {
    private float speed = 1;
    private int activeStart, activeEnd;
    private float referenceSequenceTime;
    private int referenceWorldTime;

    /* start == end means always active. */
    public void setActiveInterval(int start, int end) {
        // Unlike M3G, which throws IllegalArgumentException when start exceeds end, this stub
        // stores any pair unchecked.
        activeStart = start;
        activeEnd = end;
    }

    public void setSpeed(float speed, int worldTime) {
        referenceSequenceTime = getPosition(worldTime);
        referenceWorldTime = worldTime;
        this.speed = speed;
    }

    public void setPosition(float sequenceTime, int worldTime) {
        referenceSequenceTime = sequenceTime;
        referenceWorldTime = worldTime;
    }

    public float getPosition(int worldTime) {
        return referenceSequenceTime + speed * (worldTime - referenceWorldTime);
    }

    boolean isActive(int worldTime) {
        return activeStart == activeEnd || worldTime >= activeStart && worldTime < activeEnd;
    }
}
