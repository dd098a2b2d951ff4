/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGBA = 100;

    private int format;
    private int width, height;

    public Image2D(int format, Object image) {
        this.format = format;
        width = ((Image) image).getWidth();
        height = ((Image) image).getHeight();
    }

    /**
     * Pixels are ignored; M3G copies them, rejecting null.
     */
    public Image2D(int format, int width, int height, byte[] pixels) {
        this.format = format;
        this.width = width;
        this.height = height;
    }
}
