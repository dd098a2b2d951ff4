package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every widget: position, size, anchor, font and colour, taken from its group when built.
 * The screen records set colour (setColor), font (setFont), shown (setShown) and
 * selected (setSelected).
 */
public abstract class Widget implements Callbacks {
	/** Index in the group (or key value) given at construction. */
	protected int id;
	protected ComponentGroup group;
	/** Draw position. */
	protected int x;
	protected int y;
	protected int contentWidth;
	protected int contentHeight;
	/** Shift from the draw position to the top-left corner, from anchor and size. */
	protected int offsetX;
	protected int offsetY;
	protected int anchor;
	protected Font font;
	protected int color;
	/**
	 * setShown writes this flag, so a hidden widget is also disabled and cannot take the focus.
	 */
	public boolean enabled = true;
	protected boolean selected;
	protected boolean focused;
	protected boolean singleSelection;
	/**
	 * Integer.MIN_VALUE means no command; Button.getCommandMode tests for it.
	 */
	protected int command = Integer.MIN_VALUE;

	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;

	public Widget(int id, ComponentGroup parent, int x, int y) {
		this.id = id;
		this.group = parent;
		this.x = x;
		this.y = y;
		// Without a parent the widget uses the default font and colour 0.
		if (parent != null) {
			font = parent.getFont();
			color = parent.getColor();
		} else {
			font = Font.getDefaultFont();
		}
	}

	/**
	 * Widgets keep nothing of a game scene, so there is nothing to drop when one is disposed.
	 */
	public static void releaseScene(GameState scene) {
	}

	public abstract void paint(Graphics g);

	public void setShown(boolean shown) {
		enabled = shown;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setFont(int face, int style, int size) {
		font = Font.getFont(face, style, size);
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Only screens and groups take a background. */
	public void setBackground(Image image, int x, int y) {
	}

	public final Font getFont() {
		return font;
	}

	public final int getContentWidth() {
		return contentWidth;
	}

	public final int getContentHeight() {
		return contentHeight;
	}

	/** Menus and FlipPage place widgets through these two: they set the draw position. */
	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public final void setCommand(int command) {
		this.command = command;
	}

	public final int getCommandIndex() {
		return command;
	}

	protected final void applyAnchor() {
		// The offsets follow the anchor, with HCENTER taking precedence over RIGHT. A 40-wide
		// widget gets -20 for HCENTER, -40 for RIGHT and 0 otherwise.
		offsetX = (anchor & Graphics.HCENTER) != 0 ? -contentWidth / 2 : (anchor & Graphics.RIGHT) != 0 ? -contentWidth : 0;
		offsetY = (anchor & Graphics.VCENTER) != 0 ? -contentHeight / 2 : (anchor & Graphics.BOTTOM) != 0 ? -contentHeight : 0;
	}

	protected void layout() {
		applyAnchor();
	}

	/**
	 * 0 for a miss, 1 for a hit, 2 for a hit on a selected widget; only widgets that can take the
	 * focus are hit.
	 */
	public int hitTest(int px, int py) {
		// The box uses the anchor offsets, so applyAnchor must have run after the last size
		// change.
		if (canFocus() && px >= x + offsetX && px < x + offsetX + contentWidth && py >= y + offsetY && py < y + offsetY + contentHeight) {
			return selected ? 2 : 1;
		}
		return 0;
	}

	/** The focused child is the one that fire and the softkeys act on. */
	public final boolean canFocus() {
		return enabled && this instanceof KeyTarget;
	}

	/**
	 * Focus also selects the widget through onSelect, so an override of onSelect changes what
	 * focusing does.
	 */
	public final void focus() {
		focused = true;
		onSelect();
	}

	public final void blur() {
		focused = false;
		onDeselect();
	}

	public void onSelect() {
		selected = true;
	}

	public void onDeselect() {
		selected = false;
	}

	/**
	 * The focused widget that takes the four directions gets them, as FlipPage hands them
	 * to its listener.
	 */
	public void handleKeys(KeyInput keys) {
		if (focused && this instanceof Lifecycle) {
			Lifecycle target = (Lifecycle) this;
			if (keys.isDown()) {
				target.onDown();
			} else if (keys.isUp()) {
				target.onUp();
			} else if (keys.isRight()) {
				target.onRight();
			} else if (keys.isLeft()) {
				target.onLeft();
			}
		}
	}

	/**
	 * One update step; returns the time until the next one is wanted, Integer.MAX_VALUE for none.
	 */
	public int update(int elapsed) {
		return Integer.MAX_VALUE;
	}

	/**
	 * There is a single saved clip, so a second saveClip before restoreClip overwrites the first.
	 */
	protected final void saveClip(Graphics g) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	protected final void restoreClip(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void detach() {
		// After detach the widget has no group or font.
		group = null;
		font = null;
	}
}
