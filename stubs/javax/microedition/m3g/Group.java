/* Stand-in for JSR-184 (M3G), which no registry serves: keeps what the game sets and renders no geometry. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    public void addChild(Node child) {
        if (child.parent == this) {
            return;
        }
        // M3G throws for a child of another group; this stub adds it, leaving it listed there too.
        children.addElement(child);
        child.parent = this;
    }

    public void removeChild(Node child) {
        if (child != null && child.parent == this) {
            children.removeElement(child);
            child.parent = null;
        }
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    void collectReferences(Vector out) {
        super.collectReferences(out);
        for (int i = 0; i < children.size(); i++) {
            out.addElement(children.elementAt(i));
        }
    }

    void duplicated() {
        super.duplicated();
        Vector originals = children;
        children = new Vector();
        for (int i = 0; i < originals.size(); i++) {
            addChild((Node) ((Node) originals.elementAt(i)).duplicate());
        }
    }
}
