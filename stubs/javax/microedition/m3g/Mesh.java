/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public class Mesh extends Node {
    private VertexBuffer vertices;
    private IndexBuffer triangles;
    private Appearance appearance;

    /**
     * Null vertices or triangles are kept; M3G throws.
     */
    public Mesh(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance) {
        this.vertices = vertices;
        this.triangles = triangles;
        this.appearance = appearance;
    }
}
