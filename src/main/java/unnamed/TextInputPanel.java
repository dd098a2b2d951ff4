/*
 * On-screen keyboard built as a menu whose items are row menus of character buttons. One label
 * above shows the typed text and another names the current character range. rebuildKeys fills the
 * rows for the current range, and the up and down handlers switch range when moving past the first
 * or last row. confirm and eraseChar edit the shared buffer and refresh the text label before
 * passing on to Menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextInputPanel extends Menu implements KeyTarget {

	private LabelSprite textDisplay;
	private LabelSprite modeLabel;
    private int keysPerRow;
    private String spaceText;
    private String backspaceText;
    
    /**
     * Edits through the keys hold at most 6 characters, while append adds text without that cap.
     */
    private StringBuffer typed = new StringBuffer();
	private int     modeIndex;
	private int     modeCount;
	
    private static final char[] startChars = new char[]{
    					'A', 'a', '0', '!', '\u3041', '\u30A2'};
    private static final char[] endChars   = new char[]{
    					'Z', 'z', '9', '/', '\u3090', '\u30FF'};
    /**
     * These are built with Strings.get when the class initialises, so the strings must be loaded
     * before the first TextInputPanel is made.
     */
    private static final String[] modeNames  = new String[]{
    					Strings.get("CS0"), Strings.get("CS1"),
    					Strings.get("CS2"), Strings.get("CS3"),
						Strings.get("CS4"), Strings.get("CS5")};

	public TextInputPanel(int id, ComponentGroup group, int x, int y, int labelAnchor, int visibleRows, int keysPerRow, int textX, int textY, int modeX, int modeY) {
        super(id, group, x, y, visibleRows, true);
       
        this.keysPerRow = keysPerRow;
        this.spaceText       = Strings.get("ENSpace");
        this.backspaceText  = Strings.get("ENBackSpace");
        this.modeIndex  = 0;
        // Only the first four ranges of the tables can be reached by cycling.
        this.modeCount  = 4;

        textDisplay = new LabelSprite(0, group, textX, textY, typed.toString(), labelAnchor);
        textDisplay.setAlignment(0);
        textDisplay.setColor(0xFF0000);
        modeLabel = new LabelSprite(0, group, modeX, modeY, modeNames[modeIndex], labelAnchor);
        modeLabel.setColor(0xFFFF00);
        rebuildKeys();
    }

	public final void append(String s){
		typed.append(s);
		refreshText();
	}
	
	public final String getText(){
		return typed.toString();
	}
	
    private void rebuildKeys() {
    	// The key pitch divides the 360-pixel width by one more than the keys per row.
    	int keyWidth = 360 / (keysPerRow +1);
    	int rowY = this.y;
    	
        items.removeAllElements();
        selectedIndex = 0;
        
        char   ch  = startChars[modeIndex];
        int    row = 0;

        // There is room for at most 15 rows. 26 letters plus backspace and space make 28 keys,
        // which fits any keysPerRow of 2 or more.
        Menu[] rows = new Menu[15];
        
        // Each row holds up to keysPerRow keys; backspace and space follow the last character
        while (ch <= endChars[modeIndex] + 2) {
            rows[row]  = new Menu(row + 1, group, keyWidth, rowY, keysPerRow, true);
            rows[row].setFixedSpacing(keyWidth);
            
            for (int col = 0; col < keysPerRow && ch <= endChars[modeIndex] + 2; col++, ch++) {
                if (ch <= endChars[modeIndex]) {
                    // The button id is the character code, which confirm reads back as the typed
                    // char.
                    Button key = new Button(ch, group, x, this.y, ch + "", Graphics.HCENTER | Graphics.TOP);
                    rows[row].addItem(key);

                } else if (ch == endChars[modeIndex] + 1) {
                	// Id -10 marks backspace for confirm; the space key's id is the space
                	// character itself.
                	rows[row].addItem(new Button(-10, group, x, this.y, backspaceText, Graphics.HCENTER | Graphics.TOP));
                	
                } else if (ch == endChars[modeIndex] + 2) {
                	rows[row].addItem(new Button(' ', group, x, this.y, spaceText, Graphics.HCENTER | Graphics.TOP));
                }
            }

            addItem(rows[row]);
            rowY += this.getFont().getHeight();
            row++;
        }
    }

    public final void paint(Graphics g) {
        textDisplay.paint(g);
        modeLabel.paint(g);
        super.paint(g);
    }

    public final void onDown() {
        // The column is kept across the row change, and switching range jumps to the first row of
        // the new layout.
        int column = ((Menu) items.elementAt(selectedIndex)).getSelectedIndex();

        if (getSelectedIndex() == getItemCount() - 1) {
            modeIndex++;
            if (modeIndex == modeCount) {
            	modeIndex = 0;
            }
            modeLabel.setText(modeNames[modeIndex]);
            rebuildKeys();
            setSelectedIndex(0);
            scrollOffset = 0;

        } else {
            super.onDown();
        }

        ((Menu) items.elementAt(selectedIndex)).setSelectedIndex(column);
    }

    public final void onUp() {
        int column = ((Menu) items.elementAt(selectedIndex)).getSelectedIndex();

        if (getSelectedIndex() == 0) {
        	modeIndex--;
            if (modeIndex < 0) {
                modeIndex = modeCount - 1;
            }
            modeLabel.setText(modeNames[modeIndex]);
            rebuildKeys();
            // Going up from the top row lands on row visibleCount - 1 of the previous range.
            setSelectedIndex(visibleCount - 1);
            scrollOffset = 0;

        } else {
            super.onUp();
        }

        ((Menu) items.elementAt(selectedIndex)).setSelectedIndex(column);
    }

    public final void onRight() {
        super.onRight();
    }

    public final void onLeft() {
        super.onLeft();
    }

    public final boolean confirm() {
        Button key = (Button) ((Menu) items.elementAt(selectedIndex)).getSelectedItem();
        int keyCode = key.getId();
        
        // Text equal to "M.Sped" is cleared before any key applies.
        if(typed.toString().compareTo("M.Sped") == 0){
    		typed.setLength(0);
    	}
        if (keyCode == -10) {
        	if(typed.length() > 0){
        		typed.deleteCharAt(typed.length() - 1);
        	}
        } else {
            // Once 6 characters are held, a new key replaces the last one: "ABCDEF" plus G gives
            // "ABCDEG".
            if(typed.length() >= 6){
                typed.setCharAt(typed.length() - 1, (char)keyCode);
            }else{
            	typed.append((char)keyCode);
            }
        }
        
        refreshText();
        return super.confirm();
	}
	
    public final boolean eraseChar() {

    	if(typed.toString().compareTo("M.Sped") == 0){
    		typed.setLength(0);
    	}
    	
    	// While the back key is held, this deletes the last character. Otherwise a '\0' char is
    	// added, or at 6 characters it replaces the last one.
    	if (KeyInput.backPressed) {
    		if (typed.length() > 0) {
    			typed.deleteCharAt(typed.length() - 1);
    		}
    		
    	} else {
    		if(typed.length() >= 6){
                typed.setCharAt(typed.length() - 1, '\0');
            }else{
            	typed.append('\0');
            }
        }
    	
    	refreshText();
        return super.eraseChar();
    }
    
    private void refreshText(){
    	textDisplay.setText(typed.toString());
    }
}
