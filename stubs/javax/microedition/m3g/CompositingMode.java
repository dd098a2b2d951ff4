/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int REPLACE = 68;

    private int blending = REPLACE;
    private boolean depthWriteEnabled = true;

    /**
     * Any int is kept here. M3G throws IllegalArgumentException for a blending mode it does not
     * define.
     */
    public void setBlending(int mode) {
        blending = mode;
    }

    public void setDepthWriteEnable(boolean enable) {
        depthWriteEnabled = enable;
    }
}
