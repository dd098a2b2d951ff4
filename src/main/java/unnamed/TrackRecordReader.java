package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads widget records from the layout stream. Every field is read whether or not the record is
 * active, so the stream stays aligned even when no widget is built.
 */
public class TrackRecordReader extends InterfaceLoader {
  protected final void loadShape(DataInputStream is, boolean active) throws IOException {
    int px = is.readInt();
    int py = is.readInt();
    int count = is.readInt();
    int id = is.readInt();
    int anchor = is.readInt();
    FadingShape w = null;
    if (active) {
      // The index passed is the child count before insertion, so each widget's index equals its
      // position in the container.
      w = new FadingShape(container._children.size(), container, px, py, count, id, anchor);
      container.addChild(w);
    }
    // Called with a null widget when inactive, so that readCommon still consumes the shared
    // trailing fields.
    readCommon(is, w, active);
  }

  protected final void loadScheduler(DataInputStream is, boolean active) throws IOException {
    is.readInt();
    int groupId = is.readInt();
    // The record always carries exactly one start frame.
    int[] startFrames = new int[1];
    // Runs exactly once, since the record holds a single start frame.
    for (int i = 0; i <= 0; i++) {
      startFrames[0] = is.readInt();
    }
    if (active) {
      // Assumes the current object is a ComponentGroup whenever the record is active; any other
      // type throws ClassCastException.
      ComponentGroup g = (ComponentGroup) current;
      g.setScheduler(new RotateAnimation(g, groupId, startFrames));
    }
  }

  /**
   * Returns false for an unrecognised tag without reading anything, leaving the stream untouched
   * for the caller.
   */
  protected final boolean readUnknown(DataInputStream is, int tag) throws IOException {
    switch (tag) {
      case 100: {
        boolean active = isActive();
        int id = is.readInt();
        int sw = is.readInt();
        String name = is.readUTF();
        int width = is.readInt();
        String s = null;
        String s2 = null;
        // Integer.MIN_VALUE marks a knob size that is absent, so a stored value equal to it cannot
        // be told apart from no value.
        int min = Integer.MIN_VALUE;
        // Each optional field is preceded by a presence flag. The flag variable is reused for all
        // three.
        boolean hasImg = is.readBoolean();
        if (hasImg) {
          s = is.readUTF();
        }
        hasImg = is.readBoolean();
        if (hasImg) {
          s2 = is.readUTF();
        }
        hasImg = is.readBoolean();
        if (hasImg) {
          min = is.readInt();
        }
        CheckBox w = null;
        if (active) {
          name = resolveString(name);
          w = new CheckBox(container._children.size(), container, id, sw, name, width);
          if (s != null) {
            w.setImage((Image) ResourceCache.load(s));
          }
          if (s2 != null) {
            w.setPressedImage((Image) ResourceCache.load(s2));
          }
          if (min != Integer.MIN_VALUE) {
            w.setKnobSize(min);
          }
          // A check box goes under host when one is set. The index still comes from container's
          // child count either way.
          if (host != null) {
            host.addItem(w);
          } else {
            container.addChild(w);
          }
        }
        readCommon(is, w, active);
        return true;
      }
      case 102: {
        boolean active = isActive();
        int flags = is.readInt();
        int rowCount = is.readInt();
        int itemsPerRow = is.readInt();
        int visibleRows = is.readInt();
        int selectedRow = is.readInt();
        int labelCount = is.readInt();
        int[] labelIds = null;
        // A count of zero or less leaves labelIds null, and the loop below does not run.
        if (labelCount > 0) {
          labelIds = new int[labelCount];
        }
        for (int i = 0; i < labelCount; i++) {
          labelIds[i] = is.readInt();
        }
        SegmentEntity w = null;
        if (active) {
          w = new SegmentEntity(container._children.size(), container, flags, rowCount, itemsPerRow, visibleRows, selectedRow, labelIds);
          container.addChild(w);
        }
        readCommon(is, w, active);
        return true;
      }
      case 103: {
        boolean active = isActive();
        int tag0 = is.readInt();
        int tag1 = is.readInt();
        int tag2 = is.readInt();
        int tag3 = is.readInt();
        int tag4 = is.readInt();
        int tag5 = is.readInt();
        int tag6 = is.readInt();
        int tag7 = is.readInt();
        int tag8 = is.readInt();
        TextInputPanel w = null;
        if (active) {
          w = new TextInputPanel(container._children.size(), container, tag0, tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8);
          container.addChild(w);
        }
        readCommon(is, w, active);
        return true;
      }
      default:
        return false;
    }
  }
}
