/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PERSPECTIVE = 50;

    private int projection = GENERIC;
    private float[] params = new float[4];

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        setProjection(PERSPECTIVE, fovy, aspectRatio, near, far);
    }

    public int getProjection(float[] params) {
        // For GENERIC nothing is copied here. M3G fills params with the 16 elements of the
        // projection matrix.
        if (params != null && projection != GENERIC) {
            System.arraycopy(this.params, 0, params, 0, 4);
        }
        return projection;
    }

    void setProjection(int type, float a, float b, float c, float d) {
        projection = type;
        params = new float[] {a, b, c, d};
    }
}
