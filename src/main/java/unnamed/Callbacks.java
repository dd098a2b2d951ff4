package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Events and drawing hooks a component reports to its owner.
 */
public interface Callbacks {
   void setHighlighted(boolean highlighted);

   void setPressed(boolean pressed);

   void onPointer(int type, int x, int y);

   void setLevel(int level);

   void drawImage(Image image, int x, int y);

}
