/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D implements Cloneable {
    private int userID;
    private Vector tracks = new Vector();

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * Null and duplicate tracks are accepted here; M3G throws for both.
     */
    public void addAnimationTrack(AnimationTrack track) {
        tracks.addElement(track);
    }

    public AnimationTrack getAnimationTrack(int index) {
        return (AnimationTrack) tracks.elementAt(index);
    }

    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        Vector references = new Vector();
        collectReferences(references);
        for (int i = 0; i < references.size(); i++) {
            Object3D found = ((Object3D) references.elementAt(i)).find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /* Adds the objects this one references; subclasses that hold more add theirs after these. */
    void collectReferences(Vector out) {
        for (int i = 0; i < tracks.size(); i++) {
            out.addElement(tracks.elementAt(i));
        }
    }

    /* Applies the active tracks of this object and of all it references (the last track of a */
    /* property wins, no blending); 0 while any track is active, else no update is needed. */
    public int animate(int worldTime) {
        boolean active = false;
        for (int i = 0; i < tracks.size(); i++) {
            AnimationTrack track = getAnimationTrack(i);
            float[] value = track.sample(worldTime);
            if (value != null) {
                animateProperty(track.getTargetProperty(), value);
                active = true;
            }
        }
        Vector references = new Vector();
        collectReferences(references);
        for (int i = 0; i < references.size(); i++) {
            if (((Object3D) references.elementAt(i)).animate(worldTime) == 0) {
                active = true;
            }
        }
        return active ? 0 : Integer.MAX_VALUE;
    }

    /* Sets an animated property; subclasses take those they have, the rest are ignored. */
    void animateProperty(int property, float[] value) {
    }

    public Object3D duplicate() {
        Object3D copy;
        try {
            copy = (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.toString());
        }
        copy.duplicated();
        return copy;
    }

    /* Called on a fresh shallow copy; subclasses fix what must not be shared. */
    void duplicated() {
        tracks = (Vector) tracks.clone();   // the tracks themselves are shared, as in M3G
    }
}
