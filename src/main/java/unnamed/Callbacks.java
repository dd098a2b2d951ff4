package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The look that the screen records set on a screen, group or widget.
 */
public interface Callbacks {
   void setShown(boolean shown);

   void setSelected(boolean selected);

   void setFont(int face, int style, int size);

   void setColor(int color);

   void setBackground(Image image, int x, int y);

}
