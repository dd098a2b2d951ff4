package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Widget with a fixed size that draws nothing; it only occupies layout space.
 */
public final class FixedShape extends Widget {

	public FixedShape(int id, ComponentGroup parent, int x, int y, int width, int height, int anchor) {
		super(id, parent, x, y);
		this.anchor = anchor;
		this.contentWidth = width;
		this.contentHeight = height;
	}

	public final void paint(Graphics g) {
	}
}
