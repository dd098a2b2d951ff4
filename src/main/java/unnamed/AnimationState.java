package unnamed;

/**
 * Base class for finite animation state machines.
 * Subclasses define state-specific transitions via {@link #next} and reset logic via {@link #onReset}.
 * The current state index is -1 until {@link #reset} is first called.
 */
public abstract class AnimationState {
	/**
	 * -1 also means reset has never run.
	 */
	protected int state = -1;
	protected int[] values;

	/** Resets to state 0 and calls the subclass reset hook. */
	public final void reset(int initialState) {
		this.state = 0;
		onReset();
	}

	/** Returns the exposed animation value at idx. */
	public final int currentValue(int idx) {
		return values[idx];
	}

	// ------------------------------------------------------------------ //
	//  Template methods — must override                                   //
	// ------------------------------------------------------------------ //

	/**
	 * Subclass hook invoked after {@link #reset} to initialise any animation variables.
	 */
	protected abstract void onReset();

	/**
	 * Advances the state machine; the meaning of the result is defined by the subclass.
	 *
	 * @param deltaMs elapsed time
	 */
	public abstract int next(int deltaMs);
}
