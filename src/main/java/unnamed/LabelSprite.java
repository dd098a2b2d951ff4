package unnamed;

import javax.microedition.lcdui.Graphics;

public class LabelSprite extends Widget {
  protected String text;

  public LabelSprite(int level, ComponentGroup parent, int x, int y, String text1, int anchor1) {
    super(level, parent, x, y);
    anchor = anchor1;
    setText(text1);
  }

  public final void setAlignment(int anchor1) {
    anchor = anchor1;
  }

  public void setText(String text1) {
    text = text1;
  }

  public final void fillPlaceholder(String arg) {
    int i = text.indexOf("$0");
    // Only the first "$0" is replaced. Text without it is left as is, and layout is skipped.
    if (i != -1) {
      setText(String.valueOf(String.valueOf(text.substring(0, i))) + arg + text.substring(i + 2));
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

  public final void setLevel(int skill) {
    super.setLevel(skill);
  }

  /**
   * Clears the text before detaching, so fillPlaceholder afterwards would throw a
   * NullPointerException.
   */
  public void detach() {
    text = null;
    super.detach();
  }
}
