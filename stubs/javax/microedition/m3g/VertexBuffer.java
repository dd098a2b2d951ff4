/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private float positionScale;
    private float[] positionBias;
    private VertexArray[] texCoords = new VertexArray[0];

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        positionScale = scale;
        positionBias = bias == null ? null : (float[]) bias.clone();
    }

    /* Scale and bias of texture coordinates are not kept: nothing reads them. */
    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        // Any index grows the array; M3G rejects those beyond its texture units.
        if (index >= this.texCoords.length) {
            VertexArray[] grown = new VertexArray[index + 1];
            System.arraycopy(this.texCoords, 0, grown, 0, this.texCoords.length);
            this.texCoords = grown;
        }
        this.texCoords[index] = texCoords;
    }

    void duplicated() {
        super.duplicated();
        texCoords = (VertexArray[]) texCoords.clone();
    }
}
