/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private float tx, ty, tz;
    private float sx = 1, sy = 1, sz = 1;
    /* Orientation as a unit quaternion (x, y, z, w). */
    private float qx, qy, qz, qw = 1;

    public void setTranslation(float x, float y, float z) {
        tx = x;
        ty = y;
        tz = z;
    }

    /**
     * An array shorter than three throws ArrayIndexOutOfBoundsException here rather than M3G's
     * IllegalArgumentException.
     */
    public void getTranslation(float[] xyz) {
        xyz[0] = tx;
        xyz[1] = ty;
        xyz[2] = tz;
    }

    public void translate(float x, float y, float z) {
        tx += x;
        ty += y;
        tz += z;
    }

    public void setScale(float x, float y, float z) {
        sx = x;
        sy = y;
        sz = z;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        float[] q = quaternion(angle, ax, ay, az);
        qx = q[0];
        qy = q[1];
        qz = q[2];
        qw = q[3];
    }

    /* R = R' * R */
    public void preRotate(float angle, float ax, float ay, float az) {
        float[] r = quaternion(angle, ax, ay, az);
        multiply(r[0], r[1], r[2], r[3], qx, qy, qz, qw);
    }

    /* R = R * R' */
    public void postRotate(float angle, float ax, float ay, float az) {
        float[] r = quaternion(angle, ax, ay, az);
        multiply(qx, qy, qz, qw, r[0], r[1], r[2], r[3]);
    }

    void animateProperty(int property, float[] v) {
        if (property == AnimationTrack.ORIENTATION) {
            float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2] + v[3] * v[3]);
            if (len > 0) {
                qx = v[0] / len;
                qy = v[1] / len;
                qz = v[2] / len;
                qw = v[3] / len;
            }
        } else if (property == AnimationTrack.TRANSLATION) {
            setTranslation(v[0], v[1], v[2]);
        } else if (property == AnimationTrack.SCALE) {
            setScale(v[0], v[v.length > 1 ? 1 : 0], v[v.length > 1 ? 2 : 0]);
        } else {
            super.animateProperty(property, v);
        }
    }

    private static float[] quaternion(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis with a nonzero angle gives the identity here, where M3G throws
        // IllegalArgumentException.
        if (angle == 0 || len == 0) {
            return new float[] {0, 0, 0, 1};
        }
        double half = Math.toRadians(angle) / 2;
        float s = (float) Math.sin(half) / len;
        return new float[] {ax * s, ay * s, az * s, (float) Math.cos(half)};
    }

    /* Stores the product a * b, renormalised. */
    private void multiply(float ax, float ay, float az, float aw,
                          float bx, float by, float bz, float bw) {
        float x = aw * bx + ax * bw + ay * bz - az * by;
        float y = aw * by - ax * bz + ay * bw + az * bx;
        float z = aw * bz + ax * by - ay * bx + az * bw;
        float w = aw * bw - ax * bx - ay * by - az * bz;
        float len = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        qx = x / len;
        qy = y / len;
        qz = z / len;
        qw = w / len;
    }
}
