package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Frames one row of a table of labels in the group. labelIds lists the labels' child indices,
 * itemsPerRow of them a row; the frame is drawn in frameColor, across the screen
 * at the first label of the selected row, while that row is one of the visible ones.
 */
final class SegmentEntity extends Widget {
	private int frameColor;
	private int rowCount;
	private int itemsPerRow;
	private int visibleRows;
	private int selectedRow;
	private int[] labelIds;

	SegmentEntity(int id, ComponentGroup group, int frameColor, int rowCount, int itemsPerRow, int visibleRows, int selectedRow, int[] labelIds) {
		// The position is unused; the frame takes its place from the labels.
		super(id, group, 0, 0);
		this.frameColor = frameColor;
		this.rowCount = rowCount;
		this.itemsPerRow = itemsPerRow;
		this.visibleRows = visibleRows;
		this.selectedRow = selectedRow;
		this.labelIds = labelIds;
	}

	/** -1 frames no row. */
	final void setSelectedRow(int row) {
		selectedRow = row;
	}

	public final void paint(Graphics g) {
		// A row is framed only if it is below both rowCount and visibleRows, so -1 draws nothing.
		if (!enabled || labelIds == null || selectedRow < 0 || selectedRow >= rowCount || selectedRow >= visibleRows) {
			return;
		}
		// This is the row's first label; row 2 with 3 items per row uses labelIds[6].
		Widget first = group.getChild(labelIds[selectedRow * itemsPerRow]);
		g.setColor(frameColor);
		// The rectangle starts 1 px above the label and reaches 1 px past its font height, over a
		// fixed width of 351 from x 4.
		g.drawRect(4, first.y - 1, 351, first.font.getHeight() + 1);
	}
}
