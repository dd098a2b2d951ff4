package unnamed;

/**
 * A widget that holds items of its own; the layout loader adds buttons to it while it is open.
 */
public interface Focusable {
	/**
	 * The layout loader calls this for each button it reads into this widget.
	 */
	void addItem(Widget item);
}
