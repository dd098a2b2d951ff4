/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private int numComponents;
    private int componentSize;
    private byte[] values;

    /**
     * Sizes are unchecked here; M3G requires componentSize 1 or 2.
     */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.numComponents = numComponents;
        this.componentSize = componentSize;
        values = new byte[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * numComponents,
                numVertices * numComponents);
    }

    void duplicated() {
        super.duplicated();
        values = (byte[]) values.clone();
    }
}
