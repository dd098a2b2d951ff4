/*
 * Canvas key events set or clear bits in keyState, and updateKeys can instead rebuild the nine
 * direction and action bits from a GameCanvas key-state mask. syncFlags then copies keyState into
 * currentKeys and derives the held flags that the accessors return. Events that arrive after the
 * last syncFlags stay invisible until the next one. Pointer events are kept apart in their own
 * fields. lastChar and backPressed are static, so every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Tracks and exposes input state for the game.
 * Translates raw key codes and pointer events into normalized direction and action flags.
 */
public class KeyInput {
	// ---- Internal key bits ----
	protected static final int KEY_UP = 0x1;
	protected static final int KEY_DOWN = 0x2;
	protected static final int KEY_LEFT = 0x4;
	protected static final int KEY_RIGHT = 0x8;
	protected static final int KEY_FIRE = 0x10;
	protected static final int KEY_GAME_A = 0x20;
	protected static final int KEY_GAME_B = 0x40;
	protected static final int KEY_GAME_C = 0x80;
	protected static final int KEY_GAME_D = 0x100;
	/**
	 * The soft and back bits come only from the key event handlers. updateKeys never touches them,
	 * so they survive a mask update.
	 */
	protected static final int KEY_SOFT_LEFT = 0x200;
	protected static final int KEY_SOFT_RIGHT = 0x400;
	protected static final int KEY_BACK = 0x800;

	// ---- Key state ----
	protected int keyState;
	/**
	 * This class only clears bits here in reset; EdgeKeyInput stores the previous raw bits here
	 * for its edge test.
	 */
	protected int prevKeyState;

	// ---- Character input ----
	public static char lastChar;
	/**
	 * Set only when code -8 is pressed. It is not cleared on release, so it stays true until reset
	 * or clearTransient.
	 */
	public static boolean backPressed;

	// ---- Direction and action flags ----
	protected int currentKeys;
	/**
	 * True when any bit is set, including game A to D and back, which have no held flag of their
	 * own.
	 */
	protected boolean anyKey;
	private boolean upHeld;
	protected boolean downHeld;
	protected boolean leftHeld;
	protected boolean rightHeld;
	private boolean fireHeld;
	private boolean softLeftHeld;
	private boolean softRightHeld;

	// ---- Pointer (touch/mouse) state ----
	private boolean pointerDown;
	private boolean pointerDragging;
	public boolean pointerUp;
	private int pointerX;
	private int pointerY;

	public KeyInput() {
		// Because lastChar and backPressed are static, building any instance clears them for all
		// instances.
		reset();
	}

	// ------------------------------------------------------------------ //
	//  Reset / cleanup                                                     //
	// ------------------------------------------------------------------ //

	public final void reset() {
		// Pointer coordinates are not cleared, so getPointerX and getPointerY still return the
		// last position.
		this.pointerUp = false;
		this.pointerDragging = false;
		this.pointerDown = false;
		this.fireHeld = false;
		this.rightHeld = false;
		this.leftHeld = false;
		this.downHeld = false;
		this.upHeld = false;
		this.anyKey = false;
		this.softRightHeld = false;
		this.softLeftHeld = false;
		lastChar = '\0';
		backPressed = false;
		this.keyState = 0;
		// The soft and back keys come only as events, so a press that the last update saw must not
		// hide the next one when this input is taken up again.
		this.prevKeyState &= ~(KEY_SOFT_LEFT | KEY_SOFT_RIGHT | KEY_BACK);
		this.currentKeys = 0;
	}

	/** Reset transient (one-shot) inputs like character and back-button without clearing direction state. */
	public final void clearTransient() {
		// Soft and back bits are removed from both keyState and currentKeys, so they stop
		// reporting at once without a syncFlags call. Direction bits and prevKeyState are left
		// untouched.
		this.softRightHeld = false;
		this.softLeftHeld = false;
		this.currentKeys &= ~KEY_SOFT_LEFT;
		this.currentKeys &= ~KEY_SOFT_RIGHT;
		this.currentKeys &= ~KEY_BACK;
		this.keyState &= ~KEY_SOFT_LEFT;
		this.keyState &= ~KEY_SOFT_RIGHT;
		this.keyState &= ~KEY_BACK;
		lastChar = '\0';
		backPressed = false;
	}

	// ------------------------------------------------------------------ //
	//  J2ME Canvas event handlers                                          //
	// ------------------------------------------------------------------ //

	public void keyPressed(Canvas canvas, int keyCode) {
		int action = 0;
		try {
			// getGameAction can throw for a code it does not accept. The exception is swallowed
			// and action stays 0, which matches no case below.
			action = canvas.getGameAction(keyCode);
		} catch (Exception e) {
		}
		// Codes -6, -7 and -8 are tested on the code itself and return early, so their game
		// action, if any, is ignored.
		if (keyCode == -6) {
			this.keyState |= KEY_SOFT_LEFT;
			return;
		}
		if (keyCode == -7) {
			this.keyState |= KEY_SOFT_RIGHT;
			return;
		}
		if (keyCode == -8) {
			this.keyState |= KEY_BACK;
			backPressed = true;
			return;
		}
		switch (action) {
		case Canvas.UP:
			this.keyState |= KEY_UP;
			break;
		case Canvas.DOWN:
			this.keyState |= KEY_DOWN;
			break;
		case Canvas.LEFT:
			this.keyState |= KEY_LEFT;
			break;
		case Canvas.RIGHT:
			this.keyState |= KEY_RIGHT;
			break;
		case Canvas.FIRE:
			this.keyState |= KEY_FIRE;
			break;
		case Canvas.GAME_A:
			this.keyState |= KEY_GAME_A;
			break;
		case Canvas.GAME_B:
			this.keyState |= KEY_GAME_B;
			break;
		case Canvas.GAME_C:
			this.keyState |= KEY_GAME_C;
			break;
		case Canvas.GAME_D:
			this.keyState |= KEY_GAME_D;
			break;
		default:
			break;
		}
	}

	public void keyReleased(Canvas canvas, int keyCode) {
		// These codes are handled before the game-action lookup, the same as on press.
		if (keyCode == -6) {
			this.keyState &= ~KEY_SOFT_LEFT;
			return;
		}
		if (keyCode == -7) {
			this.keyState &= ~KEY_SOFT_RIGHT;
			return;
		}
		if (keyCode == -8) {
			this.keyState &= ~KEY_BACK;
			return;
		}
		// As in keyPressed, a code with no mapping is action 0 and matches no case.
		int action = 0;
		try {
			action = canvas.getGameAction(keyCode);
		} catch (Exception e) {
		}
		switch (action) {
		case Canvas.UP:
			this.keyState &= ~KEY_UP;
			break;
		case Canvas.DOWN:
			this.keyState &= ~KEY_DOWN;
			break;
		case Canvas.LEFT:
			this.keyState &= ~KEY_LEFT;
			break;
		case Canvas.RIGHT:
			this.keyState &= ~KEY_RIGHT;
			break;
		case Canvas.FIRE:
			this.keyState &= ~KEY_FIRE;
			break;
		case Canvas.GAME_A:
			this.keyState &= ~KEY_GAME_A;
			break;
		case Canvas.GAME_B:
			this.keyState &= ~KEY_GAME_B;
			break;
		case Canvas.GAME_C:
			this.keyState &= ~KEY_GAME_C;
			break;
		case Canvas.GAME_D:
			this.keyState &= ~KEY_GAME_D;
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------------ //
	//  Pointer / touch handling                                            //
	// ------------------------------------------------------------------ //

	public final void pointerPressed(int x, int y) {
		// Each pointer handler sets exactly one of down, dragging and up, so the three states
		// never hold together.
		this.pointerDown = true;
		this.pointerDragging = false;
		this.pointerUp = false;
		this.pointerX = x;
		this.pointerY = y;
	}

	public final void pointerDragged(int x, int y) {
		this.pointerDragging = true;
		this.pointerDown = false;
		this.pointerUp = false;
		this.pointerX = x;
		this.pointerY = y;
	}

	public void pointerReleased(int x, int y) {
		this.pointerUp = true;
		this.pointerDown = false;
		this.pointerDragging = false;
		this.pointerX = x;
		this.pointerY = y;
	}

	// ------------------------------------------------------------------ //
	//  Update helpers                                                      //
	// ------------------------------------------------------------------ //

	// keyMask uses the GameCanvas key-state bit layout
	public boolean updateKeys(int keyMask) {
		// Each of the nine bits is set or cleared from the mask, so a mask update overrides
		// whatever key events set for those bits. For example, UP_PRESSED | FIRE_PRESSED leaves
		// the low bits at 0x11.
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
		return syncFlags();
	}

	public boolean syncFlags() {
		// With keyState 0x9, upHeld and rightHeld become true, both isUpOrLeft and isDownOrRight
		// return true, and anyKey is true.
		this.currentKeys = this.keyState;
		this.upHeld = (this.currentKeys & KEY_UP) != 0;
		this.downHeld = (this.currentKeys & KEY_DOWN) != 0;
		this.rightHeld = (this.currentKeys & KEY_RIGHT) != 0;
		this.leftHeld = (this.currentKeys & KEY_LEFT) != 0;
		this.fireHeld = (this.currentKeys & KEY_FIRE) != 0;
		this.softLeftHeld = (this.currentKeys & KEY_SOFT_LEFT) != 0;
		this.softRightHeld = (this.currentKeys & KEY_SOFT_RIGHT) != 0;
		this.anyKey = this.currentKeys != 0;
		return this.anyKey;
	}

	// ------------------------------------------------------------------ //
	//  Public flag accessors                                               //
	// ------------------------------------------------------------------ //

	public final boolean isDownOrRight() {
		return this.downHeld || this.rightHeld;
	}

	public final boolean isUpOrLeft() {
		return this.upHeld || this.leftHeld;
	}

	public final boolean isUp() {
		return this.upHeld;
	}

	public final boolean isDown() {
		return this.downHeld;
	}

	public final boolean isRight() {
		return this.rightHeld;
	}

	public final boolean isLeft() {
		return this.leftHeld;
	}

	public final boolean isFire() {
		return this.fireHeld;
	}

	public final boolean isSoftLeft() {
		return this.softLeftHeld;
	}

	public final boolean isSoftRight() {
		return this.softRightHeld;
	}

	public final boolean isPointerDown() {
		return this.pointerDown;
	}

	public final boolean isPointerDragging() {
		return this.pointerDragging;
	}

	public final boolean isPointerActive() {
		// Returns false after a release. pointerUp then stays true until the next press, drag or
		// reset.
		return this.pointerDown || this.pointerDragging;
	}

	public final int getPointerX() {
		return this.pointerX;
	}

	public final int getPointerY() {
		return this.pointerY;
	}

}
