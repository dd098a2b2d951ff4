/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;

    private Graphics target;
    private int viewportX, viewportY, viewportWidth, viewportHeight;
    private Camera camera;
    private Transform cameraTransform;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /* The viewport starts as the target's clip rectangle. */
    public void bindTarget(Object target) {
        // An Image2D target fails this cast, and binding twice is not refused. M3G takes either
        // Graphics or Image2D and throws while a target is already bound.
        this.target = (Graphics) target;
        setViewport(this.target.getClipX(), this.target.getClipY(),
                this.target.getClipWidth(), this.target.getClipHeight());
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform = transform;
    }

    public void resetLights() {
    }

    /* Clears the viewport to the background colour; no geometry is drawn. */
    public void render(World world) {
        // With no target bound this throws NullPointerException, where M3G throws
        // IllegalStateException.
        Background background = world.getBackground();
        int saved = target.getColor();
        target.setColor(background != null ? background.getColor() & 0xFFFFFF : 0);
        target.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
        target.setColor(saved);
    }
}
