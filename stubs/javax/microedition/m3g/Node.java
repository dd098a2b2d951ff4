/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    private boolean renderingEnabled = true;
    private float alphaFactor = 1;
    Node parent;

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    /**
     * Values outside 0 to 1 are stored as given; M3G throws IllegalArgumentException for them.
     */
    public void setAlphaFactor(float alphaFactor) {
        this.alphaFactor = alphaFactor;
    }

    public Node getParent() {
        return parent;
    }

    void animateProperty(int property, float[] v) {
        if (property == AnimationTrack.ALPHA) {
            setAlphaFactor(Math.max(0, Math.min(1, v[0])));
        } else if (property == AnimationTrack.VISIBILITY) {
            setRenderingEnable(v[0] >= 0.5f);
        } else {
            super.animateProperty(property, v);
        }
    }

    void duplicated() {
        super.duplicated();
        parent = null;
    }
}
