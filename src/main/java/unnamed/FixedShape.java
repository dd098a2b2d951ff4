/*
 * Holds an anchored rectangle that draws nothing. The constructor stores the anchor and size, and
 * the getters return the stored position and size unchanged so other code can read the layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FixedShape extends Widget {

	public FixedShape(int id, ComponentGroup parent, int x, int y, int width, int height, int anchor) {
		super(id, parent, x, y);
		this.anchor = anchor;
		this.contentWidth = width;
		this.contentHeight = height;
	}

	public final void paint(Graphics g) {
	}

	public final int getX() {
		return this.x;
	}

	public final int getY() {
		return this.y;
	}

	public final int getWidth() {
		return this.contentWidth;
	}

	public final int getHeight() {
		return this.contentHeight;
	}

	/** Half the width: the needle that RaceHud draws from the shape's position. */
	public final int getRadius() {
		return this.contentWidth / 2;
	}
}
