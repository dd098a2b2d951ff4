package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text or image that takes the focus; a selected button shows its pressed image, or a frame
 * around its text.
 */
public class Button extends Widget implements KeyTarget {
	/**
	 * The text is drawn even when an image is set; a null text draws only the image.
	 */
	protected String text;
	protected Image image;
	protected Image pressedImage;

	public Button(int id, ComponentGroup group, int x, int y, String text, int anchor) {
		super(id, group, x, y);
		this.anchor = anchor;
		setText(text);
	}

	public void setText(String text) {
		this.text = text;
		layoutText();
	}

	public final void setImage(Image image) {
		this.image = image;
		layoutText();
	}

	public final void setPressedImage(Image image) {
		this.pressedImage = image;
	}

	public final int getId() {
		return id;
	}

	/** The size follows the image, or else the text. */
	protected void layoutText() {
		if (image != null) {
			contentWidth = image.getWidth();
			contentHeight = image.getHeight();
		} else if (text != null && font != null) {
			contentWidth = font.stringWidth(text);
			contentHeight = font.getHeight();
		}
		// The offsets come from the size, so they are recomputed after every size change. With no
		// image and no text or font, the old size is kept.
		applyAnchor();
	}

	public void paint(Graphics g) {
		if (!enabled) {
			return;
		}
		// The pressed image shows only while selected and only if one was set; otherwise the
		// normal image is used.
		Image face = selected && pressedImage != null ? pressedImage : image;
		if (face != null) {
			g.drawImage(face, x, y, anchor);
		}
		if (text != null) {
			g.setFont(font);
			g.setColor(color);
			g.drawString(text, x, y, anchor);
			// The frame marks selection only when there is no image. It starts 3 px left of and 1
			// px above the text box, so 40x12 text gets a 45x13 rectangle.
			if (selected && face == null) {
				g.drawRect(x + offsetX - 3, y + offsetY - 1, contentWidth + 5, contentHeight + 1);
			}
		}
	}

	/** 1 when the button carries its own command, which the screen then sends. */
	public int getCommandMode() {
		// Integer.MIN_VALUE is Widget's default and means no command was set.
		return command != Integer.MIN_VALUE ? 1 : 0;
	}

	public int getY() {
		return -2;
	}

	public boolean confirm() {
		return InterfaceScreen.getController().dispatch(group.getScreenId(), group.getId(), id, -1, this);
	}

	public boolean eraseChar() {
		return false;
	}
}
