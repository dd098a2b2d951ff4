/*
 * Holds the Widget children of one InterfaceScreen in layout order and tracks which of them has
 * focus. The selection methods move _currentIndex to the next child whose canFocus is true,
 * blurring the old child and focusing the new one. update and paint walk the children each frame,
 * together with an optional AnimationState and a background image that is redrawn only after it
 * changes. confirm passes the group id and the focused index to the screen's controller. dispose
 * detaches every child, and the group must not be used after that.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ComponentGroup implements KeyTarget, Callbacks
{
    /**
     * Font and colour are copied from the owner once, here, so later changes on the owner do not
     * reach this group.
     */
    public ComponentGroup(InterfaceScreen owner, int id)
    {
        _owner = owner;
        _font = _owner.getFont();
        _color = _owner.getColor();

        _currentIndex = -1;
        _scheduler = null;
        _id = id;
    }

    public final int getId()
    {
        return _id;
    }

    public final int getScreenId()
    {
        return _owner.getScreenId();
    }

    public final InterfaceScreen getOwner()
    {
        return _owner;
    }

    public final void setShown(boolean shown)
    {
        _visible = shown;
    }

    public final void setSelected(boolean selected)
    {
    }

    public final void setSpacing(int spacing)
    {
        _spacing = spacing;
    }

    public final int getSpacing()
    {
        return _spacing;
    }

    public final Font getFont()
    {
        return _font;
    }

    public final void setFont(int face, int style, int size)
    {
        Font.getFont(face, style, size);
    }

    public final int getColor()
    {
        return _color;
    }

    public final void setColor(int color)
    {
        _color = color;
    }

    public final void setBackground(Image image, int offsetX, int offsetY)
    {
        // Only a real change marks the background dirty, so paint redraws it once rather than on
        // every frame.
        if (_background != image || _xofs != offsetX || _yofs != offsetY)
        {
            _xofs = offsetX;
            _yofs = offsetY;

            _background = image;
            _backgroundDirty = true;
        }
    }

    public final void setScheduler(AnimationState scheduler)
    {
        _scheduler = scheduler;
    }

    public final AnimationState getScheduler()
    {
        return _scheduler;
    }

    public final void resetScheduler()
    {
        if (_scheduler != null)
          _scheduler.reset(0);
    }

    public final int getIndex()
    {
        return _currentIndex;
    }

    /**
     * Searches forward from desiredIndex for the first focusable child, wrapping past the end and
     * stopping after one full lap; it returns the new index, or -1 if no child can take focus.
     * Example: 4 children where only 1 and 3 can focus, with focus on 3: selectChild(4) restarts
     * at 0, skips 0 and settles on 1. The old child is blurred before the search, so when nothing
     * is found, focus is lost.
     */
    public final int selectChild(int desiredIndex)
    {
        // If we are not enabled, then we are not eligible for focus or selection
        if (!enabled)
            return _currentIndex;

        // If the index does not change, we are okay
        if (desiredIndex == _currentIndex)
            return _currentIndex;

        // Blur any current focus target
        if (_currentIndex >= 0)
            ((Widget)_children.elementAt(_currentIndex)).blur();

        // Search for an element that is eligible for focus, wrapping around once
        boolean found = false;
        int counter = desiredIndex;
        int itemCount = _children.size();

        // An index at or past the end restarts the search at the first child.
        if (desiredIndex >= itemCount)
            counter = 0;

        int startIndex = counter;
        int foundIndex = -1;

        do
        {
            if (((Widget)_children.elementAt(counter)).canFocus())
            {
                found = true;
                foundIndex = counter;
            }

            counter++;
            if (counter >= itemCount)
                counter = 0;
        }
        while (!found && counter != startIndex);

        // foundIndex contains the result.
        _currentIndex = foundIndex;

        // Give anybody we found a chance to grab focus
        if (_currentIndex != -1)
            ((Widget)_children.elementAt(_currentIndex)).focus();

        return foundIndex;
    }

    public final int selectNext()
    {
        return selectChild(_currentIndex + 1);
    }

    /**
     * Walks backward from the child before the focused one. With no focus (-1), or with focus on
     * child 0, the walk starts at the last child. Example: 4 children where only 1 and 3 can
     * focus, with focus on 1: start 0 is skipped, the walk wraps to 3, and selectChild(3) is
     * called.
     */
    public final int selectPrevious()
    {
        int startIndex = _currentIndex - 1;
        int itemCount = _children.size();

        if (startIndex < 0 || startIndex >= itemCount)
            startIndex = itemCount - 1;

        int counter = startIndex;

        while (true)
        {
            // If this child can take focus, select it
            if (((Widget)_children.elementAt(counter)).canFocus())
                return selectChild(counter);

            // The walk wraps to the last child; the lap ends when it returns to startIndex, so
            // that child is tested only once.
            counter--;
            if (counter < 0)
                counter = itemCount - 1;

            // If we've come back around again, bail (we haven't found anybody)
            if (counter == startIndex)
                break;
        }

        return selectChild(-1);
    }

    /**
     * Update ourself, and let the update request bubble outward.
     * @param timeslice Timing.
     * @param state Input to pass to the children, or null.
     * @return Smallest update hint of the scheduler and the children.
     */
    public final int update(int timeslice, KeyInput state)
    {
        // Starts at Integer.MAX_VALUE so that any smaller hint from the scheduler or a child
        // replaces it; with neither, that value is returned.
        int nextTime = Integer.MAX_VALUE;

        // Go through the scheduler
        if (_scheduler != null)
            nextTime = _scheduler.next(timeslice);

        // Request updates from all children
        for (int i = _children.size() - 1; i >= 0; i--)
        {
            // Children are visited from last to first, and each one gets the key state before its
            // own update.
            Widget widget = getChild(i);

            if (state != null)
                widget.handleKeys(state);

            int childTime = widget.update(timeslice);
            if (childTime < nextTime)
                nextTime = childTime;
        }

        return nextTime;
    }

    /**
     * An index at or past the end gives null instead of throwing.
     */
    public final Widget getChild(int layoutIndex)
    {
        if (layoutIndex < _children.size())
            return (Widget)_children.elementAt(layoutIndex);

        return null;
    }

    /**
     * Constant 1; fireFocused sends a target's own command index when the target reports 1.
     */
    public final int getCommandMode()
    {
        return 1;
    }

    public final int getY()
    {
        return -2;
    }

    public final void setCommand(int command)
    {
        _command = command;
    }

    public final int getCommandIndex()
    {
        return _command;
    }

    public final void addChild(Widget widget)
    {
        _children.addElement(widget);
    }

    /**
     * Reports the group id and the focused index (-1 when nothing has focus), and passes the
     * controller's boolean back unchanged.
     */
    public final boolean confirm()
    {
        return InterfaceScreen.getController().dispatch(_owner.getScreenId(), _id , _currentIndex, -1, null);
    }

    public final boolean eraseChar()
    {
        return false;
    }

    /**
     * Hit-tests the children in index order and takes the first nonzero result. A hit selects that
     * child and returns 1, unless it is already focused and reported 2; then 2 comes back and
     * focus stays. Example: focus on 1, child 0 reports 2, so selectChild(0) runs and 1 is
     * returned. No hit returns 0.
     */
    public final int pressAt(int x, int y)
    {
        boolean hit = false;

        int i = 0;
        int hitValue = 0;

        while (i < _children.size() && !hit)
        {
            hitValue = ((Widget)_children.elementAt(i)).hitTest(x, y);
            if (hitValue != 0)
                hit = true;
            else
                i++;
        }

        // Don't reselect a child that is already focused and reports 2
        if (hit && (i != _currentIndex || hitValue != 2))
        {
            selectChild(i);
            hitValue = 1;
        }

        return hitValue;
    }

    /**
     * Uses the same hit logic as pressAt, applied while the pointer drags.
     */
    public final int dragAt(int x, int y)
    {
        boolean hit = false;

        int i = 0;
        int hitValue = 0;

        while (i < _children.size() && !hit)
        {
            hitValue = ((Widget)_children.elementAt(i)).hitTest(x, y);
            if (hitValue != 0)
                hit = true;
            else
                i++;
        }

        // Don't reselect a child that is already focused and reports 2
        if (hit && (i != _currentIndex || hitValue != 2))
        {
            selectChild(i);
            hitValue = 1;
        }

        return hitValue;
    }

    /**
     * Nothing is drawn while hidden, and the dirty flag stays set, so the background is drawn on
     * the next visible paint. Anchor 20 is Graphics.TOP | Graphics.LEFT, so the offsets place the
     * image's top-left corner. Children paint in index order, so later ones draw over earlier
     * ones.
     */
    public final void paint(Graphics g)
    {
        if (!_visible)
            return;

        if (_backgroundDirty)
        {
            if (_background != null)
                g.drawImage(_background, _xofs, _yofs, 20);

            _backgroundDirty = false;
        }

        for (int i=0, s=_children.size(); i < s; i++)
        {
            getChild(i).paint(g);
        }
    }

    /**
     * After this, _children is null, so any later call that touches the children throws
     * NullPointerException.
     */
    public final void dispose()
    {
        Enumeration e = _children.elements();

        while (e.hasMoreElements())
        {
            Widget child = (Widget)e.nextElement();
            child.detach();
        }

        _children.removeAllElements();
        _children = null;

        _background = null;
        _scheduler = null;
        _owner = null;
        _font = null;
    }

    /**
     * The Vector index is the layout index used by selection, hit tests and paint order.
     */
    public Vector _children = new Vector(); // Widget
    private int _currentIndex;

    private Image _background;
    private int _xofs;
    private int _yofs;
    private boolean _backgroundDirty = true;

    private InterfaceScreen _owner;
    private AnimationState _scheduler;
    private boolean _visible = true;

    private Font _font;
    private int _color;
    private int _spacing;
    /**
     * Starts at 0, not Integer.MIN_VALUE, so when fireFocused falls back to this group it sends 0
     * unless setCommand has run.
     */
    private int _command;

    private int _id;

    // Input processing
    public boolean enabled = true;
}
