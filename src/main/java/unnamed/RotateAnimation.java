package unnamed;

/**
 * A group's scheduler that holds its start frames; MenuItem reads the first as the car view of the
 * panel (-1 hidden, 0 and 1 the first view, 2 the second). Nothing moves, so no update is asked.
 */
final class RotateAnimation extends AnimationState {
	private int[] startFrames;

	RotateAnimation(ComponentGroup group, int groupId, int[] startFrames) {
		this.startFrames = startFrames;
	}

	protected final void onReset() {
		// values uses the same array as startFrames; no copy is made.
		values = startFrames;
	}

	public final int next(int deltaMs) {
		// Integer.MAX_VALUE asks for no further update.
		return Integer.MAX_VALUE;
	}
}
