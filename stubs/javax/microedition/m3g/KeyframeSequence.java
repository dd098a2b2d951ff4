/* Stand-in for JSR-184 (M3G), which no registry serves: keyframes sampled by step, linear or slerp only. */
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {
    public static final int SLERP = 177;
    public static final int SQUAD = 179;    // sampled as SLERP; LINEAR and SPLINE linearly
    public static final int STEP = 180;
    public static final int CONSTANT = 192;
    public static final int LOOP = 193;

    private final int interpolation;
    private final int[] times;
    private final float[][] values;
    private int duration;
    private int repeatMode = CONSTANT;
    private int first, last;

    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
        this.interpolation = interpolation;
        times = new int[numKeyframes];
        values = new float[numKeyframes][numComponents];
        last = numKeyframes - 1;
    }

    public void setKeyframe(int index, int time, float[] value) {
        times[index] = time;
        System.arraycopy(value, 0, values[index], 0, values[index].length);
    }

    /**
     * M3G throws IllegalArgumentException for a duration below 1; this stub keeps it.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Any mode is kept here; M3G accepts only CONSTANT or LOOP.
     */
    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /* first > last wraps round the end, as in M3G. */
    public void setValidRange(int first, int last) {
        // Indices are not checked here, unlike M3G.
        this.first = first;
        this.last = last;
    }

    /* The value at sequence time t; the valid keyframes' times must not decrease. */
    float[] sample(float t) {
        int n = last >= first ? last - first + 1 : times.length - first + last + 1;
        float start = times[first], end = times[last];
        int a = n - 1, b = 0;                   // the segment from keyframe a to b, as range offsets
        float ta = end, tb = start;
        if (repeatMode == LOOP) {
            t %= duration;
            if (t < 0) {
                t += duration;
            }
            if (t < start) {
                t += duration;
            }
            tb = start + duration;              // past the last keyframe: wrap to the first
        } else if (t <= start) {
            return (float[]) values[first].clone();
        } else if (t >= end) {
            return (float[]) values[last].clone();
        }
        if (t < end) {
            for (a = 0; a < n - 2 && time(a + 1) <= t; a++) {
            }
            b = a + 1;
            ta = time(a);
            tb = time(b);
        }
        float[] va = values[(first + a) % times.length], vb = values[(first + b) % times.length];
        float s = tb > ta ? (t - ta) / (tb - ta) : 0;
        if (interpolation == STEP) {
            return (float[]) va.clone();
        }
        float wa = 1 - s, wb = s;
        if (interpolation == SLERP || interpolation == SQUAD) {
            float dot = va[0] * vb[0] + va[1] * vb[1] + va[2] * vb[2] + va[3] * vb[3];
            float sign = dot < 0 ? -1 : 1;      // the shorter way round
            dot *= sign;
            if (dot < 0.9995f) {
                double angle = Math.acos(dot), sin = Math.sin(angle);
                wa = (float) (Math.sin((1 - s) * angle) / sin);
                wb = (float) (Math.sin(s * angle) / sin);
            }
            wb *= sign;
        }
        float[] out = new float[va.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = wa * va[i] + wb * vb[i];
        }
        return out;
    }

    private int time(int offset) {
        return times[(first + offset) % times.length];
    }
}
