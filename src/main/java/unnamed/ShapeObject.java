package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * shapeType 1 draws a line, 2 a filled rectangle and 3 an outlined rectangle; any other type draws
 * nothing.
 */
public class ShapeObject extends Widget {
	protected int shapeType;

	public ShapeObject(int id, ComponentGroup parent, int type, int x, int y, int width, int height) {
		super(id, parent, x, y);
		this.shapeType = type;
		this.contentWidth = width;
		this.contentHeight = height;
	}

	public void paint(Graphics g) {
		if (! this.enabled) return;
		g.setColor(this.color);
		switch (this.shapeType) {
		case 1:
			g.drawLine(this.x, this.y, this.x + this.contentWidth, this.y + this.contentHeight);
			break;
		case 2:
			g.fillRect(this.x, this.y, this.contentWidth, this.contentHeight);
			break;
		case 3:
			g.drawRect(this.x, this.y, this.contentWidth, this.contentHeight);
			break;
		}
	}
}
