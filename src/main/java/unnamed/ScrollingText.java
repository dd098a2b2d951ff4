package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 滚动文本框
 */
public final class ScrollingText extends ScrollText implements Lifecycle {
	//  构造函数
	public ScrollingText(int id, ComponentGroup group, int x, int y,
			String text, int anchor, int width, int rows, int height) {
		super(id, group, x, y, text, anchor, width, rows);
		
		// 起始点。
		scrollOffset = -visibleRows;
		
		// 滚动速度。
		acceleration = 0.02f;
		speed = acceleration;
		maxSpeed = speed * 5.0f;
		
		contentWidth = width;
		contentHeight = height;
		applyAnchor();
	}
	//  移动文本，按滚动速度移动文本的部分区块。
	public final int update(int ticks) {
		// Positive speed moves the text up. Offset keeps fractional pixels between frames.
		offset -= speed * ticks;
		
		// 每行的高度
		final int fontHeight = font.getHeight();
		// Each whole row of movement is folded into scrollOffset, so offset stays within one font
		// height.
		if (offset <= -fontHeight) {
			offset += fontHeight;
			
			
			scrollOffset++;
			// Past the last line, the text restarts below the view.
			if (scrollOffset > lineCount) {
				scrollOffset = -visibleRows;
			}
		} else if (offset >= fontHeight) {
			offset -= fontHeight; // one row
			
			scrollOffset--;
			// Below the view, the text comes back from above with its last line.
			if (scrollOffset < -visibleRows) {
				scrollOffset = lineCount;
			}
		}
		
		// Asks to be updated again within 50 ticks.
		return 50;
	}
	//  根据偏移值绘制可见行，draw str
	public final void paint(Graphics canvas) {
		if (!enabled) {
			return;
		}
		
		canvas.setFont(font);
		canvas.setColor(color);
		
		final int lineHeight = font.getHeight();
		int rowY = y + (int) offset;
		
		saveClip(canvas);
		
		canvas.setClip(x + offsetX, y + offsetY, contentWidth, contentHeight);
		
		for (int i = 0; i < visibleRows; i++) {
			final int line = scrollOffset + i;
			if (line >= 0 && line < lineCount) {
				canvas.drawString(lines[line], x, rowY, anchor);
			}
			rowY += lineHeight;
		}
		
		restoreClip(canvas);
		
		// The clip is reset to the full 360x640 screen after the restore.
		canvas.setClip(0, 0, 360, 640);
	}
	// Down: the scroll speed grows, up to the maximum.
	public final void onDown() {
		if (speed < maxSpeed) {
			speed += acceleration;
		}
	}
	// Up: the scroll speed falls, down to the maximum backwards.
	public final void onUp() {
		if (speed > -maxSpeed) {
			speed -= acceleration;
		}
	}
	
	// 滚动速度
	private float speed;
	private float acceleration;
	private float maxSpeed;

	// 偏移值
	private float offset = 0.0f;
	
}
