/* Stand-in for JSR-184 (M3G), which no registry serves: maps world time to sequence time. */
package javax.microedition.m3g;

public class AnimationController extends Object3D {
    private float speed = 1;
    private float weight = 1;
    private int activeStart, activeEnd;
    private float referenceSequenceTime;
    private int referenceWorldTime;

    /* start == end means always active. */
    public void setActiveInterval(int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException();
        }
        activeStart = start;
        activeEnd = end;
    }

    public int getActiveIntervalStart() {
        return activeStart;
    }

    public int getActiveIntervalEnd() {
        return activeEnd;
    }

    public void setSpeed(float speed, int worldTime) {
        referenceSequenceTime = getPosition(worldTime);
        referenceWorldTime = worldTime;
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setPosition(float sequenceTime, int worldTime) {
        referenceSequenceTime = sequenceTime;
        referenceWorldTime = worldTime;
    }

    public float getPosition(int worldTime) {
        return referenceSequenceTime + speed * (worldTime - referenceWorldTime);
    }

    public int getRefWorldTime() {
        return referenceWorldTime;
    }

    /* Kept only: tracks are not blended. */
    public void setWeight(float weight) {
        if (weight < 0) {
            throw new IllegalArgumentException();
        }
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    boolean isActive(int worldTime) {
        return activeStart == activeEnd || worldTime >= activeStart && worldTime < activeEnd;
    }
}
