/*
 * A text button that draws a square box left of its label. The box grows or shrinks by one pixel
 * per update toward onSize while selected or offSize while not. While selected, the label is shown
 * in upper case, and the content width, hit area and anchor follow whichever text is shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckBox extends Button {
	private String upperText;
	private String plainText;
	private int boxSize;
	private int onSize;
	private int offSize;
	private int knobSize;

	public CheckBox(int id, ComponentGroup group, int x, int y, String label, int anchor) {
		super(id, group, x, y, label, anchor);
		this.boxSize = 0;
		// Half of the font height less 2, doubled, so always even, e.g. a height of 15 gives 12,
		// with an off size of 6.
		this.onSize = (font.getHeight() - 2) / 2 << 1;
		this.offSize = this.onSize / 2;
		// The box is drawn further left by half this size.
		this.knobSize = this.onSize;
	}

	public final void setKnobSize(int size) {
		this.knobSize = size;
	}

	public final void setText(String value) {
		this.upperText = value.toUpperCase();
		this.plainText = value;
		super.setText(value);
		this.updateSize();
	}

	/**
	 * The shown text switches case on selection, so the size is measured again.
	 */
	public final void onSelect() {
		super.onSelect();
		this.updateSize();
	}

	public final void onDeselect() {
		super.onDeselect();
		this.updateSize();
	}

	/**
	 * Returns 0 outside the content rectangle, 2 inside when selected and 1 otherwise.
	 */
	public final int hitTest(int x, int y) {
		int result = 0;
		if(x >= super.x + super.offsetX && x < super.x + super.offsetX + super.contentWidth && y >= super.y + super.offsetY && y < super.y + super.offsetY + super.contentHeight) {
			if(super.selected) {
				result = 2;
			} else {
				result = 1;
			}
		}

		return result;
	}

	protected final void updateSize() {
		if(super.font != null && this.upperText != null && this.plainText != null) {
			super.contentWidth = super.font.stringWidth(super.selected?this.upperText:this.plainText);
			super.contentHeight = super.font.getHeight();
		}

		this.applyAnchor();
	}

	/**
	 * Returns 50 while the box is still resizing and Integer.MAX_VALUE once it has reached its
	 * target.
	 */
	public final int update(int elapsed) {
		boolean moving = false;
		int target = 0;
		if(super.selected && this.boxSize != this.onSize) {
			moving = true;
			target = this.onSize;
		}

		if(!super.selected && this.boxSize != this.offSize) {
			moving = true;
			target = this.offSize;
		}

		if(moving) {
			this.boxSize += this.boxSize < target?1:-1;
			return 50;
		} else {
			return Integer.MAX_VALUE;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(super.color);
		int fontHeight = super.font.getHeight();
		// The box is centred on a point 5 pixels plus half the knob size left of x, and vertically
		// on the middle of the text line.
		g.drawRect(super.x - 5 - (this.knobSize >> 1) - (this.boxSize >> 1), super.y + (fontHeight >> 1) - (this.boxSize >> 1), this.boxSize, this.boxSize);
		if(super.text != null) {
			g.setFont(super.font);
			g.setColor(super.color);
			g.drawString(super.selected ? this.upperText : super.text, super.x, super.y, super.anchor);
		}

	}
}
