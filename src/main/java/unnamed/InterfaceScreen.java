/*
 * Runs one interface screen: a loader reads panel layouts from a shared resource stream into a
 * ComponentGroup installed as content, plus up to two softkey labels. Each update turns pointer
 * and key input into focus moves, confirms or commands, then updates the content and softkeys.
 * Commands go to the shared MapQuery controller, whose answer either stops the midlet or swaps in
 * another panel through loadScreen. initialize must run before any screen is built, because the
 * constructor reads the static stream and loader; release closes them.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InterfaceScreen extends GameState implements Callbacks
{
    /**
     * Loads the layout for index -1 first, then resolves and swaps in the requested panel.
     */
    public InterfaceScreen(int id, int screenId, int panelIndex)
    {
        super(id);
        _screenId = screenId;
        loadLayout(-1);
        loadScreen(panelIndex);
    }

    public final int getPanelIndex()
    {
        return _panelIndex;
    }

    public final ComponentGroup getContent()
    {
        return _content;
    }

    public final TextLabel getSoftkey(int index)
    {
        return _leftSoftkey;
    }

    /**
     * The _panelIndex of -1 set here is what leavePanel receives on the next loadScreen.
     */
    public final void reset()
    {
        _background = null;
        _dirty = true;
        _newContent = null;
        _content = null;
        _font = Font.getDefaultFont();
        _color = 0;
        _focusIndex = -1;
        _panelIndex = -1;
        _softkeyState = 0;
    }

    public final int getScreenId()
    {
        return _screenId;
    }

    public final Font getFont()
    {
        return _font;
    }

    public final void setFont(int face, int style, int size)
    {
        _font = Font.getFont(face, style, size);
    }

    public final int getColor()
    {
        return _color;
    }

    public final void setColor(int color)
    {
        _color = color;
    }

    public final void setContent(ComponentGroup content)
    {
        _content = content;
    }

    public final void setShown(boolean shown)
    {
        _shown = shown;
    }

    public final void setSelected(boolean selected)
    {
    }

    public final void setBackground(Image image, int offsetX, int offsetY)
    {
        if (_background != image || _xofs != offsetX || _yofs != offsetY)
        {
            _xofs = offsetX;
            _yofs = offsetY;
            _background = image;
            _dirty = true;
        }
    }

    public final void addSoftkey(int index, int x, int y, int anchor, int color)
    {
        // Integer.MIN_VALUE means "not set" throughout this class, so the default colour is kept
        // in that case.
        TextLabel softkey = new TextLabel(this, x, y, "softkey", anchor);
        if (color != Integer.MIN_VALUE)
            softkey.setColor(color);

        // Index -1 creates the left softkey and any other index the right one, replacing any
        // earlier label in that slot.
        if (index == -1)
            _leftSoftkey = softkey;
        else
            _rightSoftkey = softkey;
    }

    /**
     * Uses the same index mapping as addSoftkey, and does nothing if that softkey was never added.
     */
    public final void setSoftkeyLabel(int index, String label, int command)
    {
        TextLabel labelObj;
        if (index == -1)
            labelObj = _leftSoftkey;
        else
            labelObj = _rightSoftkey;

        if (labelObj != null)
        {
            labelObj.setIndex(index);
            labelObj.setText(label);
            labelObj.setCommand(command);
        }
    }

    /**
     * Pointer events are handled first, then the else-if chain picks at most one of softkey, fire,
     * move or erase, in that order of priority. The content and softkeys are updated afterwards,
     * and currentInput.reset runs at the end.
     */
    public final int update(int period)
    {
        int result = Integer.MAX_VALUE;

        //
        // Mouse & touch
        //

        int x = currentInput.getPointerX();
        int y = currentInput.getPointerY();

        // A touch selects the child under the pointer
        if (currentInput.isPointerDown())
        {
            // A press selects the child under the pointer.
            _content.pressAt(x, y);
            // _focusIndex mirrors the group's index, so fire and erase act on the child the
            // pointer chose.
            _focusIndex = _content.getIndex();
            _lastFocus = _focusIndex;
        }

        // Dragging moves the selection along with the pointer
        if (currentInput.isPointerDragging())
        {
            _content.dragAt(x, y);
            _focusIndex = _content.getIndex();
        }

        // Remember which softkey the pointer is on
        if (currentInput.isPointerActive())
        {
            // Taps are cleared while the pointer is active and are raised below only on release,
            // after a press over that softkey.
            _leftTap = false;
            _rightTap = false;

            // Both softkeys are hit-tested on every active pointer frame; a missing one is never hit.
            _leftPressed = _leftSoftkey != null && _leftSoftkey.hitTest(x, y) != 0;
            _rightPressed = _rightSoftkey != null && _rightSoftkey.hitTest(x, y) != 0;
        }

        // Releasing the pointer over a softkey turns into a softkey press
        if (currentInput.pointerUp)
        {
            // Left wins if both were flagged; the pressed flag is consumed, so one release gives
            // one tap.
            if (_leftPressed)
            {
                _leftPressed = false;
                _leftTap = true;
            }
            else if (_rightPressed)
            {
                _rightPressed = false;
                _rightTap = true;
            }
        }

        //
        // Softkeys
        //

        // Softkeys override focus
        if (_leftSoftkey != null && (currentInput.isSoftLeft() || _leftTap))
        {
            int newIndex = _leftSoftkey.getCommandIndex();
            // A left softkey without a command acts like the fire button, while the right one then
            // does nothing.
            if (newIndex != Integer.MIN_VALUE)
                sendCommand(newIndex);
            else
                fireFocused();

            _leftTap = false;
        }
        else if (_rightSoftkey != null && (currentInput.isSoftRight() || _rightTap))
        {
            int newIndex = _rightSoftkey.getCommandIndex();
            if (newIndex != Integer.MIN_VALUE)
                sendCommand(newIndex);
            _rightTap = false;
        }

        // Respond to the fire button
        else if (currentInput.isFire())
        {
            fireFocused();
        }

        // Move the focus
        else if (currentInput.isDownOrRight())
        {
            _focusIndex = _content.selectNext();
        }
        else if (currentInput.isUpOrLeft())
        {
            _focusIndex = _content.selectPrevious();
        }

        // Erase a character in the focused text field
        else if (KeyInput.backPressed)
        {
            // The focused child is cast to KeyTarget, so it must implement that type. The
            // character and back flags are static on KeyInput and are cleared even when nothing
            // has focus.
            if (_focusIndex != -1)
                ((KeyTarget)_content.getChild(_focusIndex)).eraseChar();

            KeyInput.lastChar = 0;
            KeyInput.backPressed = false;
        }

        // This runs after any command, so if sendCommand loaded a new panel, the new content is
        // what gets updated.
        if (_content != null)
            result = _content.update(period, currentInput);

        if (_leftSoftkey != null)
            _leftSoftkey.update(period);

        if (_rightSoftkey != null)
            _rightSoftkey.update(period);

        // We're done.
        currentInput.reset();
        return result;
    }

    /**
     * Swaps in the panel given by the controller for panelIndex. leavePanel runs on the old content
     * before it is disposed, and enterPanel runs on the new content once it is focused.
     */
    protected void loadScreen(int panelIndex)
    {
        _mapQuery.leavePanel(_screenId, _panelIndex, _content);

        // Both labels are blanked and given no command before the new panel is resolved, so labels
        // from the old panel do not carry over.
        setSoftkeyLabel(-1, "", Integer.MIN_VALUE);
        setSoftkeyLabel(-2, "", Integer.MIN_VALUE);

        // If resolvePanel answers Integer.MIN_VALUE, the current content stays in place.
        int newIndex = _mapQuery.resolvePanel(_screenId, panelIndex);
        if (newIndex != Integer.MIN_VALUE)
        {
            if (_content != null)
            {
                _content.dispose();
                _content = null;
            }

            loadLayout(newIndex);
            _panelIndex = newIndex;

            // _content was set to null above, so it must have been installed again during
            // loadLayout; focus starts at the first focusable child.
            _focusIndex = _content.selectChild(0);
            _content.resetScheduler();

            _mapQuery.enterPanel(_screenId, _panelIndex, _content);
        }
    }

    /**
     * Fire on the focused child. If the child reports getCommandMode() == 1, its own command is
     * sent. Otherwise the group's command is sent, and the group's confirm is skipped when the
     * child has already taken the input.
     */
    private void fireFocused()
    {
        boolean handled = false;
        boolean devoured = false;

        // With no focused child, only the group's confirm and command are used. The child's
        // confirm runs even when its own command is sent afterwards.
        if (_focusIndex != -1)
        {
            KeyTarget target = (KeyTarget)_content.getChild(_focusIndex);
            devoured = target.confirm();

            if (target.getCommandMode() == 1)
            {
                sendCommand(target.getCommandIndex());
                handled = true;
            }
        }

        if (!handled)
        {
            int notification = _content.getCommandIndex();

            if (!devoured)
                _content.confirm();

            if (notification != Integer.MIN_VALUE)
                sendCommand(notification);
        }
    }

    private void sendCommand(int command)
    {
        // The owner's screen id is used, and nextPanel answers -1 to leave the app, -3 to reload
        // panel 0, or another panel index.
        InterfaceScreen owner = _content.getOwner();
        int newPanelIndex = _mapQuery.nextPanel(owner._screenId, _panelIndex, command);

        // Ask the controller where to go next
        if (newPanelIndex == -1)
        {
            // Boot us out
            midlet.running = false;
        }
        else if (newPanelIndex == -3)
        {
            // Reload the first panel
            loadScreen(0);
        }
        else
        {
            // Load the subscreen
            loadScreen(newPanelIndex);
        }
    }

    /**
     * Rewinds the shared stream with reset when marks are supported; otherwise, or if reset fails,
     * it closes the stream and opens the resource again. The loader then reads this screen's
     * layout for index. Any exception is caught here, and the midlet timer is reset afterwards
     * whenever midlet is set.
     */
    private void loadLayout(int index)
    {
        try
        {
            if (_stream.markSupported())
            {
                try 
                { 
                   _stream.reset(); 
               }
                catch (Exception e)
                {
                  _stream.close();
                  _stream = new DataInputStream(InterfaceScreen.class.getResourceAsStream("/interface.360x640.db"));
                }
            }
            else
            {
                _stream.close();
                _stream = new DataInputStream(InterfaceScreen.class.getResourceAsStream("/interface.360x640.db"));
            }

            _loader.load(_stream, this, _screenId, index);
        }
        catch (Exception e)
        {
        }

        if (midlet != null)
          midlet.resetTimer();
    }

    /**
     * Follows the same dirty-background scheme as ComponentGroup.paint; softkeys are painted last,
     * so they sit above the content.
     */
    public void paint(Graphics g)
    {
        if (!_shown)
            return;

        if (_dirty)
        {
            if (_background != null)
                g.drawImage(_background, _xofs, _yofs, 20);

            _dirty = false;
        }

        if (_content != null)
            _content.paint(g);

        if (_leftSoftkey != null)
            _leftSoftkey.paint(g);

        if (_rightSoftkey != null)
            _rightSoftkey.paint(g);
    }

    /**
     * _font becomes null, so a ComponentGroup built before reset or setFont copies a null font.
     */
    public void enter()
    {
        _background = null;

        if (_content != null)
        {
            _content.dispose();
            _content = null;
        }

        _font = null;

        if (_leftSoftkey != null)
        {
            _leftSoftkey.detach();
            _leftSoftkey = null;
        }

        if (_rightSoftkey != null)
        {
            _rightSoftkey.detach();
            _rightSoftkey = null;
        }

        super.enter();
    }

    /**
     * Stores the controller, opens the layout stream, then creates the loader by reflection from
     * the class named unnamed.TrackRecordReader. If that class is missing, or cannot be created
     * and cast to InterfaceLoader, the method returns and _loader keeps its previous value.
     */
    public static void initialize(MapQuery mapQuery)
    {
        _mapQuery = mapQuery;
        _stream = new DataInputStream(InterfaceScreen.class.getResourceAsStream("/interface.360x640.db"));

        Class loaderClass;
        if ("Halden".length() > 0)
        {
            try
            {
                loaderClass = Class.forName("unnamed.TrackRecordReader");
            }
            catch (ClassNotFoundException e)
            {
                return;
            }
        }
        else
        {
            loaderClass = InterfaceLoader.class;
        }

        try
        {
          _loader = (InterfaceLoader) loaderClass.newInstance();
        }
        catch (Exception e)
        {
          return;
        }
    }

    /**
     * Closing errors are ignored. The controller is kept, but initialize must run again before new
     * screens are built.
     */
    public static void release()
    {
        try
        {
            _stream.close();
        }
        catch (Exception e)
        {
        }
        _stream = null;
        _loader = null;
    }

    public static MapQuery getController()
    {
        return _mapQuery;
    }

    /**
     * Shared by all screens: one loader, one open layout stream and one controller.
     */
    private static InterfaceLoader _loader;
    private static DataInputStream _stream;
    private static MapQuery _mapQuery;

    private int _screenId;

    private Image _background;
    private int _xofs;
    private int _yofs;
    protected boolean _dirty;
    private ComponentGroup _newContent;

    private TextLabel _leftSoftkey;
    private TextLabel _rightSoftkey;
    private int _softkeyState;

    private Font _font;
    private int _color;
    private int _pendingCommand = Integer.MIN_VALUE;

    private int _panelIndex;
    private int _focusIndex;
    private int _lastFocus;

    public ComponentGroup _content;
    private boolean _shown = true;

    // Pointer state of the softkeys
    private static boolean _leftPressed = false;
    /**
     * These are static, like the flags around them, so one set of softkey pointer flags is shared
     * by every screen.
     */
    private static boolean _rightPressed = false;
    private static boolean _leftTap = false;
    private static boolean _rightTap = false;
}
