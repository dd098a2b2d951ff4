package unnamed;

/**
 * Fixed settings of the race screen.
 */
public final class Settings {
	/**
	 * The three zones of the touch pad drawn from vpad_wheel.png at the bottom of the screen: steer
	 * left, steer right, brake. Each row: source x, y, width, height in vpad_pressed.png, then
	 * destination x, y from the top of the pad.
	 */
	public static final int[][] frameRects = {
		{0, 0, 120, 110, 0, 0},
		{240, 0, 120, 110, 240, 0},
		{120, 0, 120, 110, 120, 0}
	};

	/** Countdown tones play; their volume follows the sound level. */
	public static boolean soundOn = true;
}
