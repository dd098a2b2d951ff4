package unnamed;

/**
 * Grid and area queries that a map answers for widgets and screens.
 */
public interface MapQuery {
	boolean checkArea(int startX, int startY, int endX, int endY,
			Widget component);

	int valueAt(int layerIdx, int x, int y);

	int indexAt(int worldX, int worldY);

	boolean canEnter(int col, int row, ComponentGroup screen);

	boolean canLeave(int col, int row, ComponentGroup screen);
}
