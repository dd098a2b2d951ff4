/*
 * The widget's size is the region's, so anchoring and layout follow the region rather than the
 * whole image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws an image, or the region of it that setRegion picks; a missing image draws nothing.
 */
public class ImageWidget extends Widget {
	protected Image image;
	protected int regionX;
	protected int regionY;
	protected int regionWidth;
	protected int regionHeight;

	public ImageWidget(int id, ComponentGroup group, int x, int y, Image image, int anchor) {
		super(id, group, x, y);
		this.image = image;
		this.anchor = anchor;
		if (image != null) {
			// With no image, the region and the size stay zero.
			setRegion(0, 0, image.getWidth(), image.getHeight());
		}
	}

	public void setRegion(int x, int y, int width, int height) {
		regionX = x;
		regionY = y;
		// Content size takes the region's, so an HCENTER anchor centres the region: a 40-wide
		// region gives offsetX -20.
		regionWidth = contentWidth = width;
		regionHeight = contentHeight = height;
		applyAnchor();
	}

	public void paint(Graphics g) {
		if (enabled && image != null) {
			g.drawRegion(image, regionX, regionY, regionWidth, regionHeight, 0, x, y, anchor);
		}
	}
}
