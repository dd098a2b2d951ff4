/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    private int firstIndex;
    private int[] stripLengths;

    /**
     * Strip lengths below 3 are not rejected, unlike M3G.
     */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        this.firstIndex = firstIndex;
        this.stripLengths = (int[]) stripLengths.clone();
    }
}
