/*
 * Reads interface records from a DataInputStream and builds widgets in the container being filled.
 * It handles plain shapes, a one-frame rotate scheduler for the current group, and three tagged
 * widget kinds: 100, 102 and 103. Every field of a record is read whether or not the record is
 * active, so the stream stays aligned, but objects are made and attached only when it is active.
 * Each new widget takes the container's current child count as its id, and readCommon then reads
 * the fields shared by these records.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class TrackRecordReader extends InterfaceLoader {
  protected final void loadShape(DataInputStream is, boolean active) throws IOException {
    int type = is.readInt();
    int x = is.readInt();
    int y = is.readInt();
    int width = is.readInt();
    int height = is.readInt();
    // Stays null for inactive records, and readCommon still runs with the null widget.
    FadingShape w = null;
    if (active) {
      w = new FadingShape(container._children.size(), container, type, x, y, width, height);
      container.addChild(w);
    }
    readCommon(is, w, active);
  }

  protected final void loadScheduler(DataInputStream is, boolean active) throws IOException {
    // The first value is read and dropped, which keeps the stream position right.
    is.readInt();
    int groupId = is.readInt();
    // The record always carries exactly one start frame.
    int[] startFrames = new int[1];
    startFrames[0] = is.readInt();
    if (active) {
      // Requires the current object to be a ComponentGroup, or the cast throws.
      ComponentGroup g = (ComponentGroup) current;
      g.setScheduler(new RotateAnimation(g, groupId, startFrames));
    }
  }

  protected final boolean readUnknown(DataInputStream is, int tag) throws IOException {
    switch (tag) {
      case 100: {
        boolean active = isActive();
        int x = is.readInt();
        int y = is.readInt();
        String name = is.readUTF();
        int anchor = is.readInt();
        String image = null;
        String pressedImage = null;
        // Integer.MIN_VALUE marks a missing knob size, so that value can never be applied as a
        // real size.
        int knobSize = Integer.MIN_VALUE;
        // Each optional string or number is preceded by a boolean that tells whether it follows.
        boolean present = is.readBoolean();
        if (present) {
          image = is.readUTF();
        }
        present = is.readBoolean();
        if (present) {
          pressedImage = is.readUTF();
        }
        present = is.readBoolean();
        if (present) {
          knobSize = is.readInt();
        }
        CheckBox w = null;
        if (active) {
          name = resolveString(name);
          w = new CheckBox(container._children.size(), container, x, y, name, anchor);
          if (image != null) {
            w.setImage((Image) ResourceCache.load(image));
          }
          if (pressedImage != null) {
            w.setPressedImage((Image) ResourceCache.load(pressedImage));
          }
          if (knobSize != Integer.MIN_VALUE) {
            w.setKnobSize(knobSize);
          }
          // A non-null host takes the check box as an item instead of the container.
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
        int frameColor = is.readInt();
        int rowCount = is.readInt();
        int itemsPerRow = is.readInt();
        int visibleRows = is.readInt();
        int selectedRow = is.readInt();
        int labelCount = is.readInt();
        int[] labelIds = null;
        // A count of 0 or less leaves labelIds null and reads no ids.
        if (labelCount > 0) {
          labelIds = new int[labelCount];
        }
        for (int i = 0; i < labelCount; i++) {
          labelIds[i] = is.readInt();
        }
        SegmentEntity w = null;
        if (active) {
          w = new SegmentEntity(container._children.size(), container, frameColor, rowCount, itemsPerRow, visibleRows, selectedRow, labelIds);
          container.addChild(w);
        }
        readCommon(is, w, active);
        return true;
      }
      case 103: {
        boolean active = isActive();
        int x = is.readInt();
        int y = is.readInt();
        int labelAnchor = is.readInt();
        int visibleRows = is.readInt();
        int keysPerRow = is.readInt();
        int textX = is.readInt();
        int textY = is.readInt();
        int modeX = is.readInt();
        int modeY = is.readInt();
        TextInputPanel w = null;
        if (active) {
          w = new TextInputPanel(container._children.size(), container, x, y, labelAnchor, visibleRows, keysPerRow, textX, textY, modeX, modeY);
          container.addChild(w);
        }
        readCommon(is, w, active);
        return true;
      }
      // Unknown tags read nothing and return false, leaving the stream for the caller.
      default:
        return false;
    }
  }
}
