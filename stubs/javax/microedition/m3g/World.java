/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Group {
    private Camera activeCamera;
    private Background background;

    /**
     * Null is kept here; M3G throws NullPointerException.
     */
    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    void collectReferences(Vector out) {
        super.collectReferences(out);
        if (activeCamera != null) {
            out.addElement(activeCamera);
        }
        if (background != null) {
            out.addElement(background);
        }
    }
}
