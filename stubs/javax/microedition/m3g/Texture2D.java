/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    private Image2D image;

    /**
     * No null or power-of-two checks, unlike M3G.
     */
    public Texture2D(Image2D image) {
        this.image = image;
    }
}
