/*
 * Animates type 3 outlined rectangles over time: update moves y, sets contentHeight and picks the
 * fill grey, and paint draws from those fields. Other types and disabled shapes fall back to the
 * plain shape paint and get Integer.MAX_VALUE from update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FadingShape extends ShapeObject {
	private int fadeColor = 0xffffff;
	private float scale;
	private int centerY;
	private int elapsed;

	public FadingShape(int id, ComponentGroup parent, int type, int x, int y, int width, int height) {
		super(id, parent, type, x, y, width, height);
		// Type 3 opens vertically from its centre over 600 units, then fills with a fade from
		// white to black until 1000.
		if (type == 3) {
			this.scale = height / 600.0F;
			this.centerY = y + height / 2;
			this.elapsed = 0;
			this.y = this.centerY;
			this.contentHeight = 0;
		}
	}

	public final int update(int delta) {
		if (!this.enabled || this.shapeType != 3) {
			return Integer.MAX_VALUE;
		}
		this.elapsed += delta;
		if (this.elapsed < 600) {
			// Height grows linearly: a height of 120 gives scale 0.2, so at elapsed 300 the box is
			// 60 tall and y sits 30 above the centre.
			this.contentHeight = (int)(this.scale * this.elapsed);
			this.y = this.centerY - this.contentHeight / 2;
			return 50;
		} else if (this.elapsed < 1000) {
			this.contentHeight = (int)(this.scale * 600.0F);
			this.y = this.centerY - this.contentHeight / 2;
			// At elapsed 800 the grey is 255 * 200 / 400 = 127.5, truncated to 127.
			int grey = (int)(255 * (1000 - this.elapsed) / 400.0F);
			this.fadeColor = GameUtil.packRgb(grey, grey, grey);
			return 50;
		} else {
			return Integer.MAX_VALUE;
		}
	}

	public final void paint(Graphics g) {
		if (!this.enabled || this.shapeType != 3) {
			super.paint(g);
			return;
		}
		// The fill is inset one pixel inside the outline and is drawn only while elapsed is
		// strictly between 600 and 1000.
		if (this.elapsed > 600 && this.elapsed < 1000) {
			g.setColor(this.fadeColor);
			g.fillRect(this.x + 1, this.y + 1, this.contentWidth - 1, this.contentHeight - 1);
		}
		g.setColor(this.color);
		g.drawRect(this.x, this.y, this.contentWidth, this.contentHeight);
	}
}
