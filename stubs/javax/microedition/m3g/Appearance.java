/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private CompositingMode compositingMode;
    private Texture2D[] textures = new Texture2D[0];

    public void setCompositingMode(CompositingMode mode) {
        compositingMode = mode;
    }

    public void setTexture(int index, Texture2D texture) {
        // The array grows for any non-negative index. M3G throws for an index at or past the
        // device's number of texture units.
        if (index >= textures.length) {
            Texture2D[] grown = new Texture2D[index + 1];
            System.arraycopy(textures, 0, grown, 0, textures.length);
            textures = grown;
        }
        textures[index] = texture;
    }

    void duplicated() {
        super.duplicated();
        textures = (Texture2D[]) textures.clone();
    }
}
