/*
 * Widget that reveals an image from left to right as update adds elapsed time up to 3000,
 * returning 50 while filling and Integer.MAX_VALUE once full.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends ImageWidget
{
	private int maxWidth;
	private int filledWidth;
	private int progress;
	private int border;

	public ProgressBar(int id, ComponentGroup group, int x, int y, Image image, int anchor, int maxWidth, int border)
	{
		super(id, group, x, y, image, anchor);
		this.maxWidth = maxWidth;
		this.border = border;
	}

	public final int update(int elapsed)
	{
		if (progress < 3000)
		{
			progress += elapsed;

			if (progress > 3000)
				progress = 3000;

			filledWidth = (int)(maxWidth * (progress / 3e3f));
			return 50;
		}
		return Integer.MAX_VALUE;
	}

	public final void paint(Graphics g)
	{
		if (!enabled)
			return;
		if (border > 0)
			g.drawRect(x, y, contentWidth + (border << 1), contentHeight + (border << 1));
		// filledWidth is rescaled from maxWidth to contentWidth, so a full bar shows the whole
		// image; anchor 20 is top-left.
		g.drawRegion(image, 0, 0, filledWidth * contentWidth / maxWidth, contentHeight, 0, x + border, y + border, 20);
	}
}
