/*
 * Turns the mask-driven key update into edge detection. After the nine mask bits are rebuilt, only
 * bits missing from the previous raw state are kept, and the raw state is stored for the next
 * call. The flags are then derived from the kept bits.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class EdgeKeyInput extends KeyInput {

	/** Marks a pointer-up only. */
	public final void pointerReleased(int x, int y) {
		// Unlike the base handler, this leaves the down and drag state and the coordinates
		// unchanged.
		this.pointerUp = true;
	}

	/** Updates key state then clears bits that were not newly pressed this frame (edge trigger). */
	public final boolean updateKeys(int keyMask) {
		if ((keyMask & GameCanvas.UP_PRESSED) != 0) {
			this.keyState |= KEY_UP;
		} else {
			this.keyState &= ~KEY_UP;
		}
		if ((keyMask & GameCanvas.DOWN_PRESSED) != 0) {
			this.keyState |= KEY_DOWN;
		} else {
			this.keyState &= ~KEY_DOWN;
		}
		if ((keyMask & GameCanvas.LEFT_PRESSED) != 0) {
			this.keyState |= KEY_LEFT;
		} else {
			this.keyState &= ~KEY_LEFT;
		}
		if ((keyMask & GameCanvas.RIGHT_PRESSED) != 0) {
			this.keyState |= KEY_RIGHT;
		} else {
			this.keyState &= ~KEY_RIGHT;
		}
		if ((keyMask & GameCanvas.FIRE_PRESSED) != 0) {
			this.keyState |= KEY_FIRE;
		} else {
			this.keyState &= ~KEY_FIRE;
		}
		if ((keyMask & GameCanvas.GAME_A_PRESSED) != 0) {
			this.keyState |= KEY_GAME_A;
		} else {
			this.keyState &= ~KEY_GAME_A;
		}
		if ((keyMask & GameCanvas.GAME_B_PRESSED) != 0) {
			this.keyState |= KEY_GAME_B;
		} else {
			this.keyState &= ~KEY_GAME_B;
		}
		if ((keyMask & GameCanvas.GAME_C_PRESSED) != 0) {
			this.keyState |= KEY_GAME_C;
		} else {
			this.keyState &= ~KEY_GAME_C;
		}
		if ((keyMask & GameCanvas.GAME_D_PRESSED) != 0) {
			this.keyState |= KEY_GAME_D;
		} else {
			this.keyState &= ~KEY_GAME_D;
		}

		// Holding UP over two calls: on the first call prev is 0 and raw is 0x1, so 0x1 is kept;
		// on the second prev is 0x1, so 0 is kept. Soft and back bits set by events follow the
		// same rule and report once.
		int pressed = this.keyState & ~this.prevKeyState;
		this.prevKeyState = this.keyState;
		this.keyState = pressed;
		return syncFlags();
	}
}
