package unnamed;

/**
 * The four direction steps a widget takes.
 */
public interface Lifecycle {
	/**
	 * Widget.handleKeys calls at most one of these per call, checking down, up, right and then
	 * left.
	 */
	void onDown();

	void onUp();

	void onRight();

	void onLeft();
}
