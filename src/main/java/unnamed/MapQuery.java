/*
 * Declares map callbacks for dispatching a widget between two points, finding panels, and entering
 * or leaving them.
 */
package unnamed;

public interface MapQuery {
	boolean dispatch(int startX, int startY, int endX, int endY,
			Widget component);

	int nextPanel(int layerIdx, int x, int y);

	int resolvePanel(int worldX, int worldY);

	boolean enterPanel(int col, int row, ComponentGroup screen);

	boolean leavePanel(int col, int row, ComponentGroup screen);
}
