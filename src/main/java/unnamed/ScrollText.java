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
		int ln = 0;
		int txtL = this.text.length();
		boolean last = false;
		int nextSpace = this.text.indexOf(' ');
		int nextSimb = this.text.indexOf('\u00B6');
		boolean isPar = false;
		// Only the first break is checked here, so a leading pilcrow before any space, or in a
		// text with no space, starts a paragraph.
		if (nextSimb != -1 && (nextSpace == -1 || nextSimb < nextSpace)) {
			nextSpace = nextSimb;
			isPar = true;
		}
		if (nextSpace == -1) {
			last = true;
			this.lines[0] = this.text;
		} else this.lines[0] = this.text.substring(0, nextSpace);
		if (isPar) {
			ln++;
			this.lines[1] = "";
		}
		while (! last) {
			//look ahead at the next space and the next paragraph mark
			isPar = false;
			int lastSpace = nextSpace + 1;
			nextSimb = this.text.indexOf('\u00B6', lastSpace);
			nextSpace = this.text.indexOf(' ', lastSpace);
			if (nextSimb == -1) nextSimb = txtL; //set them to the end if not found
			if (nextSpace == -1) nextSpace = txtL;
			if (nextSimb < nextSpace) {
				nextSpace = nextSimb;
				isPar = true;
			}
			if (nextSpace == txtL) { //not found, so last word
				last = true;
			}
			//add a space if adding a word
			boolean spaceFlag = this.lines[ln].length() > 0;
			int spaceW = this.font.stringWidth(this.lines[ln]);
			if (spaceFlag) {
				spaceW += this.font.stringWidth(" ");
			}
			// Width test includes the joining space only when the line already has text, so a word
			// that exactly fills maxWidth still fits.
			if (spaceW + this.font.substringWidth(this.text, lastSpace, nextSpace - lastSpace) > this.maxWidth) {
				//go to new line
				ln++;
				this.lines[ln] = "";
			} else if (spaceFlag) {
				//add a space
				this.lines[ln] += ' ';
			}
			this.lines[ln] += this.text.substring(lastSpace, nextSpace); //add the word
			if (isPar) {
				ln++;
				this.lines[ln] = "";
			}
		}
		// lineCount counts the trailing empty line that a final pilcrow leaves.
		lineCount = ln + 1;
	}

	public void paint(Graphics g) {
		if (! enabled) return;
		g.setFont(font);
		g.setColor(color);
		int rowOffset = font.getHeight();
		int toY = y;
		for (int _ln = 0; _ln < visibleRows; toY += rowOffset, _ln++) {
			int i = scrollOffset + _ln;
			// Rows outside the laid-out lines are skipped, but toY still advances so that the
			// remaining rows keep their positions.
			if (i < 0 || i >= this.lineCount) {
				continue;
			}
			g.drawString(this.lines[i], this.x, toY, this.anchor);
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
