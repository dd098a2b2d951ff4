package unnamed;

/**
 * Input where a held key reads as pressed for only one update.
 */
public final class EdgeKeyInput extends KeyInput {

	/** Marks a pointer-up only. */
	public final void pointerReleased(int x, int y) {
		this.pointerUp = true;
	}

	/** Updates key state then clears bits that were not newly pressed this frame (edge trigger). */
	public final boolean updateKeys(int justPressedMask) {
		if ((justPressedMask & 0x2) != 0) {
			this.keyState |= KEY_UP;
		} else {
			this.keyState &= ~KEY_UP;
		}
		if ((justPressedMask & 0x40) != 0) {
			this.keyState |= KEY_DOWN;
		} else {
			this.keyState &= ~KEY_DOWN;
		}
		if ((justPressedMask & 0x4) != 0) {
			this.keyState |= KEY_LEFT;
		} else {
			this.keyState &= ~KEY_LEFT;
		}
		if ((justPressedMask & 0x20) != 0) {
			this.keyState |= KEY_RIGHT;
		} else {
			this.keyState &= ~KEY_RIGHT;
		}
		if ((justPressedMask & 0x100) != 0) {
			this.keyState |= KEY_FIRE;
		} else {
			this.keyState &= ~KEY_FIRE;
		}
		if ((justPressedMask & 0x200) != 0) {
			this.keyState |= KEY_GAME_A;
		} else {
			this.keyState &= ~KEY_GAME_A;
		}
		if ((justPressedMask & 0x400) != 0) {
			this.keyState |= KEY_GAME_B;
		} else {
			this.keyState &= ~KEY_GAME_B;
		}
		if ((justPressedMask & 0x800) != 0) {
			this.keyState |= KEY_GAME_C;
		} else {
			this.keyState &= ~KEY_GAME_C;
		}
		if ((justPressedMask & 0x1000) != 0) {
			this.keyState |= KEY_GAME_D;
		} else {
			this.keyState &= ~KEY_GAME_D;
		}

		// Keeps only the bits that were off at the last update. Example: previous 0x1 and current
		// 0x5 leave 0x4. prevKeyState records the raw state, so the next frame compares against
		// what is actually held.
		int pressed = this.keyState & ~this.prevKeyState;
		this.prevKeyState = this.keyState;
		this.keyState = pressed;
		return syncFlags();
	}
}
