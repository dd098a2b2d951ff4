/*
 * Lets numeric keys 7 and 9 act as diagonals: a press sets, and a release clears, the down bit
 * plus the left or right bit. The base handler then still maps the same code through its game
 * action.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class DiagonalKeyInput extends KeyInput {

	public final boolean syncFlags() {
		super.syncFlags();
		return this.anyKey;
	}

	public final void keyPressed(Canvas canvas, int keyCode) {
		if (keyCode == Canvas.KEY_NUM7) {
			this.keyState |= KEY_DOWN | KEY_LEFT;
		} else if (keyCode == Canvas.KEY_NUM9) {
			this.keyState |= KEY_DOWN | KEY_RIGHT;
		}
		super.keyPressed(canvas, keyCode);
	}

	public final void keyReleased(Canvas canvas, int keyCode) {
		if (keyCode == Canvas.KEY_NUM7) {
			this.keyState &= ~(KEY_DOWN | KEY_LEFT);
		} else if (keyCode == Canvas.KEY_NUM9) {
			this.keyState &= ~(KEY_DOWN | KEY_RIGHT);
		}
		super.keyReleased(canvas, keyCode);
	}
}
