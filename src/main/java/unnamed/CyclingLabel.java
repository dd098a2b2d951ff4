/*
 * Fills a label list from consecutive string keys at construction and shows one label at a time as
 * the button text, advancing on each confirm.
 */
package unnamed;

import java.util.Vector;

/**
 * Button that cycles through the strings keyed keyPrefix+"0", keyPrefix+"1" and so on, one step
 * per confirm.
 */
public final class CyclingLabel extends Button implements KeyTarget
{
    public CyclingLabel(int id, ComponentGroup group, int x, int y, String keyPrefix, int anchor)
    {
        super(id, group, x, y, null, anchor);
        // keyPrefix + "0" must exist, or elementAt(0) below throws on the empty list.
        loadLabels(keyPrefix);

        _index = 0;
        setText((String)_labels.elementAt(_index));
    }

    public final int getIndex()
    {
        return _index;
    }

    public final void setIndex(int index)
    {
        _index = index;
        setText((String)_labels.elementAt(_index));
    }

    private void loadLabels(String keyPrefix)
    {
        int i = 0;
        String label;

        // Stops at the first missing key, so with keys 0, 1 and 3 only two labels load.
        do
        {
            label = Strings.get(keyPrefix + i);
            if (label != null)
                _labels.addElement(label);
            i++;
        }
        while (label != null);
    }

    public final boolean confirm()
    {
        _index++;
        // Example: with 3 labels, index 2 becomes 3 and wraps to 0.
        if (_index >= _labels.size())
          _index = 0;

        setText((String)_labels.elementAt(_index));
        return super.confirm();
    }

    private Vector _labels = new Vector();
    private int _index;
}
