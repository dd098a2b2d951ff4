/*
 * Draws a text string with the anchor, font and colour kept by the Widget base, but only while
 * enabled. A "$0" marker in the text can be swapped for a value, and layout then runs again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LabelSprite extends Widget {
  protected String text;

  public LabelSprite(int id, ComponentGroup parent, int x, int y, String text, int anchor) {
    super(id, parent, x, y);
    this.anchor = anchor;
    setText(text);
  }

  public final void setAlignment(int anchor) {
    this.anchor = anchor;
  }

  public void setText(String text) {
    this.text = text;
  }

  /**
   * Only the first "$0" is replaced: "Lap $0" with "3" gives "Lap 3". Text without the marker is
   * left as it is.
   */
  public final void fillPlaceholder(String arg) {
    int i = text.indexOf("$0");
    if (i != -1) {
      setText(text.substring(0, i) + arg + text.substring(i + 2));
      layout();
    }
  }

  public void paint(Graphics g) {
    if (enabled) {
      g.setFont(font);
      g.setColor(color);
      g.drawString(text, x, y, anchor);
    }
  }

  public final void setColor(int color) {
    super.setColor(color);
  }

  public void detach() {
    text = null;
    super.detach();
  }
}
