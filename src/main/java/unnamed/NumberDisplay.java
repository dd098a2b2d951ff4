/*
 * Draws digits, colons and slashes glyph by glyph from a single image, placing each at a fixed
 * step, so a string's width is its character count times the glyph width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws numbers from a strip image holding the glyphs "0123456789:/" side by side, all of one
 * width.
 */
final class NumberDisplay {
	private static final String GLYPHS = "0123456789:/";
	private Image strip;
	private int glyphWidth;
	private int glyphHeight;

	NumberDisplay(String imageName) {
		strip = (Image) ResourceCache.load(imageName);
		// Integer division: a strip 122 pixels wide gives 10-pixel glyphs, with the last two
		// columns unused.
		glyphWidth = strip.getWidth() / GLYPHS.length();
		glyphHeight = strip.getHeight();
	}

	/** The lap, "2/3". */
	final void drawLap(int lap, int laps, Graphics g, int x, int y) {
		draw(lap + "/" + laps, g, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** A time as MM:SS:CC. */
	final void drawTime(int ms, Graphics g, int x, int y, int anchor) {
		draw(GameUtil.formatTime(ms), g, x, y, anchor);
	}

	final void drawNumberRight(int value, Graphics g, int x, int y) {
		draw(String.valueOf(value), g, x, y, Graphics.TOP | Graphics.RIGHT);
	}

	/** The number alone, over the place where drawLap starts. */
	final void drawNumber(int value, Graphics g, int x, int y) {
		draw(String.valueOf(value), g, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private void draw(String text, Graphics g, int x, int y, int anchor) {
		int width = text.length() * glyphWidth;
		// Each glyph is drawn TOP|LEFT, so horizontal anchoring is done here; vertical bits are
		// ignored and y is always the top. Right-anchoring "12:34:56" with 10-pixel glyphs at 200
		// starts at 120.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		for (int i = 0; i < text.length(); i++) {
			// Characters outside GLYPHS draw nothing but still take a glyph's width.
			int glyph = GLYPHS.indexOf(text.charAt(i));
			if (glyph >= 0) {
				g.drawRegion(strip, glyph * glyphWidth, 0, glyphWidth, glyphHeight, 0, x + i * glyphWidth, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	final void release() {
		strip = null;
	}
}
