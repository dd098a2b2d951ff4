/*
 * Holds widgets in a Vector with one selected index, moving the selection and scrolling a window
 * of visibleCount items. An arrow key moves the selection when singleSelection is set and the key
 * matches the layout axis (up/down for vertical mode 0, left/right for horizontal mode 1);
 * otherwise it is forwarded to the selected item if that item implements Lifecycle. Each selection
 * change deselects first and selects after. Painting positions each visible item along the layout
 * axis before drawing it, and confirm hands the selected index to the screen controller.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of widget items, one selected; with singleSelection set only the selected item gets
 * select/deselect and key events, otherwise all items receive select/deselect.
 */
public class Menu extends Widget implements Focusable, KeyTarget, Lifecycle
{
	protected Vector items = new Vector();
	protected int scrollOffset;
	protected int visibleCount;
	protected int selectedIndex;

	/**
	 * 0, the default, stacks items vertically; both spacing setters switch to 1.
	 */
	private int layoutMode;
	/**
	 * fixedSize is used when sizes is null; otherwise sizes gives per-item steps, and
	 * setItemSpacings marks fixedSize with Integer.MIN_VALUE.
	 */
	private int fixedSize;
	private int[] sizes;

	/**
	 * When set, item 0 is painted first, followed by items scrollOffset + 1 up to scrollOffset +
	 * visibleCount - 1.
	 */
	private boolean wrap = false;

	public Menu(int id, ComponentGroup group, int x, int y, int visibleCount, boolean singleSelection)
	{
		super(id, group, x, y);
		this.visibleCount = visibleCount;
		selectedIndex = 0;
		this.singleSelection = singleSelection;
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
	 * An index at or past the item count falls back to 0; e.g. 5 in a 3-item menu selects item 0.
	 */
	public final void setSelectedIndex(int index)
	{
		onDeselect();
		selectedIndex = index;
		if (selectedIndex >= items.size())
			selectedIndex = 0;
		onSelect();
	}

	public final void setFixedSpacing(int spacing)
	{
		layoutMode = 1;
		fixedSize = spacing;
		sizes = null;
	}

	public final void setItemSpacings(int[] spacings)
	{
		layoutMode = 1;
		sizes = spacings;
		fixedSize = Integer.MIN_VALUE;
	}

	public final void onSelect()
	{
		if (singleSelection)
			((Widget)items.elementAt(selectedIndex)).onSelect();
		else
		{
			for (int i = 0; i < items.size(); ++i)
				((Widget)items.elementAt(i)).onSelect();
		}
	}

	public final void onDeselect()
	{
		if (singleSelection)
			((Widget)items.elementAt(selectedIndex)).onDeselect();
		else
		{
			for (int i = 0; i < items.size(); ++i)
				((Widget)items.elementAt(i)).onDeselect();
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
		if (wrap)
		{
			offset = paintItem(g, 0, size, offset);
			i = 1;
		}
		// Indices past the end are skipped inside paintItem without moving the offset.
		for (; i < visibleCount; ++i)
			offset = paintItem(g, scrollOffset + i, size, offset);
	}

	/**
	 * Returns the offset for the next item: vertical mode steps by the item's font height,
	 * horizontal mode by fixedSize or by sizes[index + 1], and by 0 after the last item, so sizes
	 * needs as many entries as there are items. Example with sizes {10, 20, 30}: items sit at
	 * x+10, x+30 and x+60.
	 */
	private int paintItem(Graphics g, int index, int size, int offset)
	{
		if (index >= 0 && index < size)
		{
			Widget item = (Widget)items.elementAt(index);
			int step;
			if (layoutMode == 0)
			{
				item.setX(x);
				item.setY(offset);
				step = item.getFont().getHeight();
			}
			else
			{
				item.setX(offset);
				item.setY(y);
				step = sizes == null ? fixedSize : index + 1 < items.size() ? sizes[index + 1] : 0;
			}
			offset = offset + step;
			item.paint(g);
		}
		return offset;
	}

	public final void setColor(int color)
	{
		for (int i = 0; i < items.size(); ++i)
			((Widget)items.elementAt(i)).setColor(color);
	}

	public final void addItem(Widget item)
	{
		items.addElement(item);
	}

	public final void removeItem(int i)
	{
		items.removeElementAt(i);
	}

	public void onRight()
	{
		if (singleSelection && layoutMode == 1)
			selectNext();
		else if (items.elementAt(selectedIndex) instanceof Lifecycle)
			((Lifecycle)items.elementAt(selectedIndex)).onRight();
	}

	public void onLeft()
	{
		if (singleSelection && layoutMode == 1)
			selectPrevious();
		else if (items.elementAt(selectedIndex) instanceof Lifecycle)
			((Lifecycle)items.elementAt(selectedIndex)).onLeft();
	}

	public void onDown()
	{
		if (singleSelection && layoutMode == 0)
			selectNext();
		else if (items.elementAt(selectedIndex) instanceof Lifecycle)
			((Lifecycle)items.elementAt(selectedIndex)).onDown();
	}

	public void onUp()
	{
		if (singleSelection && layoutMode == 0)
			selectPrevious();
		else if (items.elementAt(selectedIndex) instanceof Lifecycle)
			((Lifecycle)items.elementAt(selectedIndex)).onUp();
	}

	protected void selectNext()
	{
		onDeselect();
		// Wraps past the end to 0, then scrolls so the new selection is in view.
		if (selectedIndex + 1 < items.size())
			++selectedIndex;
		else
			selectedIndex = 0;
		onSelect();
		scrollToSelection();
	}

	protected void selectPrevious()
	{
		onDeselect();
		if (selectedIndex > 0)
			--selectedIndex;
		else
			selectedIndex = items.size() - 1;
		onSelect();
		scrollToSelection();
	}

	protected final void scrollToSelection()
	{
		// Moves the window as little as needed: with visibleCount 4 and selection 6, scrollOffset
		// becomes 3, showing items 3 to 6.
		if (selectedIndex >= scrollOffset + visibleCount)
			scrollOffset = selectedIndex - visibleCount + 1;
		else if (selectedIndex < scrollOffset)
			scrollOffset = selectedIndex;
	}

	public final int getCommandMode()
	{
		// Menus without singleSelection report -2 without asking an item; in single mode the
		// selected item must implement KeyTarget.
		return singleSelection ? ((KeyTarget)items.elementAt(selectedIndex)).getCommandMode() : -2;
	}

	public final int getY()
	{
		return ((KeyTarget)items.elementAt(selectedIndex)).getY();
	}

	public boolean confirm()
	{
		// The controller gets the screen id, group id, this menu's id and the selected index, and
		// its result is returned.
		return InterfaceScreen.getController().dispatch(group.getScreenId(), group.getId(), id, selectedIndex, this);
	}

	public boolean eraseChar()
	{
		return false;
	}

	public final int hitTest(int px, int py)
	{
		// Returns 0 when nothing is hit or singleSelection is off; the first item with a nonzero
		// result becomes selected and its value is returned.
		int value = 0;

		if (singleSelection)
		{
			boolean done = false;
			int i = 0;
			while (i < items.size() && !done)
			{
				value = ((Widget)items.elementAt(i)).hitTest(px, py);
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
