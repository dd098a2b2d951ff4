package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of widget items, one selected; with dirty set only the selected item gets show/hide and
 * key events, otherwise all items receive show/hide.
 */
public class Menu extends Widget implements Focusable, KeyTarget, Lifecycle
{
	protected Vector items = new Vector();
	protected int scrollOffset;
	protected int visibleCount;
	protected int selectedIndex;

	private int layoutMode;
	private int fixedSize;
	private int[] sizes;

	private boolean wrap = false;

	public Menu(int id, ComponentGroup group, int key, int col, int row, boolean notBottom)
	{
		super(id, group, key, col);
		visibleCount = row;
		selectedIndex = 0;
		dirty = notBottom;
	}

	public final int getItemCount()
	{
		return items.size();
	}

	public final void setWrap(boolean v)
	{
		wrap = v;
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public final Widget getSelectedItem()
	{
		return (Widget)items.elementAt(selectedIndex);
	}

	/**
	 * An index at or beyond the item count falls back to 0.
	 */
	public final void setSelectedIndex(int index)
	{
		onHide();
		selectedIndex = index;
		if (selectedIndex >= items.size())
			selectedIndex = 0;
		onShow();
	}

	public final void setFixedHeight(int v)
	{
		layoutMode = 1;
		fixedSize = v;
		sizes = null;
	}

	public final void setItemHeights(int[] a)
	{
		layoutMode = 1;
		sizes = a;
		fixedSize = Integer.MIN_VALUE;
	}

	public final void onShow()
	{
		if (dirty)
			((Widget)items.elementAt(selectedIndex)).onShow();
		else
		{
			for (int i = 0; i < items.size(); ++i)
				((Widget)items.elementAt(i)).onShow();
		}
	}

	public final void onHide()
	{
		if (dirty)
			((Widget)items.elementAt(selectedIndex)).onHide();
		else
		{
			for (int i = 0; i < items.size(); ++i)
				((Widget)items.elementAt(i)).onHide();
		}
	}

	public void paint(Graphics g)
	{
		if (!enabled)
			return;
		// Mode 0 stacks items down from y by font height; mode 1 places them across from x by
		// fixed or per-item sizes.
		int offset = layoutMode == 0 ? y : x + (sizes == null ? fixedSize : sizes[0]);
		int size = items.size();
		int i = 0;
		// With wrap set, item 0 always paints first and occupies one of the visible places.
		if (wrap)
		{
			offset = paintItem(g, 0, size, offset);
			i = 1;
		}
		for (; i < visibleCount; ++i)
			offset = paintItem(g, scrollOffset + i, size, offset);
	}

	private int paintItem(Graphics g, int index, int size, int offset)
	{
		if (index >= 0 && index < size)
		{
			Widget item = (Widget)items.elementAt(index);
			int newOffset;
			int itemHeight;
			if (layoutMode == 0)
			{
				item.setWidth(x);
				item.setHeight(offset);
				newOffset = offset;
				itemHeight = item.getFont().getHeight();
			}
			else
			{
				item.setWidth(offset);
				item.setHeight(y);
				newOffset = offset;
				// Advances by the size of the following item, and by 0 after the last one.
				itemHeight = sizes == null ? fixedSize : index + 1 < items.size() ? sizes[index + 1] : 0;
			}
			offset = newOffset + itemHeight;
			item.paint(g);
		}
		return offset;
	}

	public final void setLevel(int level)
	{
		for (int i = 0; i < items.size(); ++i)
			((Widget)items.elementAt(i)).setLevel(level);
	}

	public final void addItem(Widget item)
	{
		items.addElement(item);
	}

	public final void removeItem(int i)
	{
		items.removeElementAt(i);
	}

	/**
	 * In mode 1 these keys move the selection; otherwise they are passed to the selected item.
	 */
	public void resume()
	{
		if (dirty && layoutMode == 1)
			selectNext();
		else if (items.elementAt(selectedIndex) instanceof Lifecycle)
			((Lifecycle)items.elementAt(selectedIndex)).resume();
	}

	public void stop()
	{
		if (dirty && layoutMode == 1)
			selectPrevious();
		else if (items.elementAt(selectedIndex) instanceof Lifecycle)
			((Lifecycle)items.elementAt(selectedIndex)).stop();
	}

	public void pause()
	{
		if (dirty && layoutMode == 0)
			selectNext();
		else if (items.elementAt(selectedIndex) instanceof Lifecycle)
			((Lifecycle)items.elementAt(selectedIndex)).pause();
	}

	public void start()
	{
		if (dirty && layoutMode == 0)
			selectPrevious();
		else if (items.elementAt(selectedIndex) instanceof Lifecycle)
			((Lifecycle)items.elementAt(selectedIndex)).start();
	}

	protected void selectNext()
	{
		onHide();
		if (selectedIndex + 1 < items.size())
			++selectedIndex;
		else
			selectedIndex = 0;
		onShow();
		scrollToSelection();
	}

	protected void selectPrevious()
	{
		onHide();
		if (selectedIndex > 0)
			--selectedIndex;
		else
			selectedIndex = items.size() - 1;
		onShow();
		scrollToSelection();
	}

	/**
	 * Scrolls just enough to keep the selection inside the visible window.
	 */
	protected final void scrollToSelection()
	{
		if (selectedIndex >= scrollOffset + visibleCount)
			scrollOffset = selectedIndex - visibleCount + 1;
		else if (selectedIndex < scrollOffset)
			scrollOffset = selectedIndex;
	}

	public final int getX()
	{
		return dirty ? ((KeyTarget)items.elementAt(selectedIndex)).getX() : -2;
	}

	public final int getY()
	{
		return ((KeyTarget)items.elementAt(selectedIndex)).getY();
	}

	public boolean confirm()
	{
		return InterfaceScreen.getController().checkArea(scene.getScreenId(), scene.getId(), type, selectedIndex, this);
	}

	public boolean eraseChar()
	{
		return false;
	}

	/**
	 * Selects the first item that returns a nonzero hint.
	 */
	public final int hitTest(int columnIndex, int rowIndex)
	{
		int value = 0;

		if (dirty)
		{
			boolean done = false;
			int i = 0;
			while (i < items.size() && !done)
			{
				value = ((Widget)items.elementAt(i)).hitTest(columnIndex, rowIndex);
				if (value != 0)
				{
					done = true;
					setSelectedIndex(i);
				}
				else
					i++;
			}
		}
		return value;
	}
}
