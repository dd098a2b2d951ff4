package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Splits text into display lines no wider than maxWidth and shows visibleRows of them starting at
 * scrollOffset. The line buffer holds at most 150 lines.
 */
public class ScrollText extends LabelSprite implements Lifecycle {
	protected String[] lines = new String[150];
	protected int lineCount;
	protected int visibleRows;
	private int maxWidth;
	protected int scrollOffset;

	public ScrollText(int id, ComponentGroup group, int x, int y, String text, int anchor, int maxWidth, int visibleRows) {
		super(id, group, x, y, text, anchor);
		this.maxWidth = maxWidth;
		this.visibleRows = visibleRows;
		if (this.text != null) layoutLines();
	}

	public final void setText(String text) {
		super.setText(text);
		if (this.text != null && this.lines != null) layoutLines();
	}

	/**
	 * Greedy word wrap on spaces; the pilcrow character forces a line break and is not copied into
	 * the output. Each break after a pilcrow starts a new empty line. A single word wider than
	 * maxWidth still gets its own line and is not split.
	 */
	private void layoutLines() {
		int line = 0;
		int textLength = this.text.length();
		boolean last = false;
		int nextSpace = this.text.indexOf(' ');
		int nextPilcrow = this.text.indexOf('\u00B6');
		boolean pilcrowBreak = false;
		// Only the first break is checked here, so a leading pilcrow before any space, or in a
		// text with no space, starts a paragraph.
		if (nextPilcrow != -1 && (nextSpace == -1 || nextPilcrow < nextSpace)) {
			nextSpace = nextPilcrow;
			pilcrowBreak = true;
		}
		if (nextSpace == -1) {
			last = true;
			this.lines[0] = this.text;
		} else this.lines[0] = this.text.substring(0, nextSpace);
		if (pilcrowBreak) {
			line++;
			this.lines[1] = "";
		}
		while (! last) {
			//look ahead at the next space and the next paragraph mark
			pilcrowBreak = false;
			int wordStart = nextSpace + 1;
			nextPilcrow = this.text.indexOf('\u00B6', wordStart);
			nextSpace = this.text.indexOf(' ', wordStart);
			if (nextPilcrow == -1) nextPilcrow = textLength; //set them to the end if not found
			if (nextSpace == -1) nextSpace = textLength;
			if (nextPilcrow < nextSpace) {
				nextSpace = nextPilcrow;
				pilcrowBreak = true;
			}
			if (nextSpace == textLength) { //not found, so last word
				last = true;
			}
			//add a space if adding a word
			boolean lineHasText = this.lines[line].length() > 0;
			int lineWidth = this.font.stringWidth(this.lines[line]);
			if (lineHasText) {
				lineWidth += this.font.stringWidth(" ");
			}
			// Width test includes the joining space only when the line already has text, so a word
			// that exactly fills maxWidth still fits.
			if (lineWidth + this.font.substringWidth(this.text, wordStart, nextSpace - wordStart) > this.maxWidth) {
				//go to new line
				line++;
				this.lines[line] = "";
			} else if (lineHasText) {
				//add a space
				this.lines[line] += ' ';
			}
			this.lines[line] += this.text.substring(wordStart, nextSpace); //add the word
			if (pilcrowBreak) {
				line++;
				this.lines[line] = "";
			}
		}
		// lineCount counts the trailing empty line that a final pilcrow leaves.
		lineCount = line + 1;
	}

	public void paint(Graphics g) {
		if (! enabled) return;
		g.setFont(font);
		g.setColor(color);
		int rowHeight = font.getHeight();
		int rowY = y;
		for (int row = 0; row < visibleRows; rowY += rowHeight, row++) {
			int i = scrollOffset + row;
			// Rows outside the laid-out lines are skipped, but rowY still advances so that the
			// remaining rows keep their positions.
			if (i < 0 || i >= this.lineCount) {
				continue;
			}
			g.drawString(this.lines[i], this.x, rowY, this.anchor);
		}
	}

	/**
	 * Scroll text down.
	 */
	public void onDown() {
		// Stops once the last line reaches the bottom row; when there are fewer lines than rows,
		// the offset stays at 0.
		if (this.scrollOffset < this.lineCount - this.visibleRows) {
			this.scrollOffset++;
		}
	}

	/**
	 * Scroll text up.
	 */
	public void onUp() {
		if (this.scrollOffset > 0) {
			this.scrollOffset--;
		}
	}

	public final void onRight() {
	}

	public final void onLeft() {
	}

	/**
	 * Clearing lines before super.detach makes a later setText skip layout rather than write into
	 * a dropped buffer.
	 */
	public final void detach() {
		this.lines = null;
		super.detach();
	}
}
