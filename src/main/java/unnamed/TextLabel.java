package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Softkey label: a Button without a group; type holds the softkey index.
 */
public final class TextLabel extends Button {

	private InterfaceScreen screen;

    public TextLabel(InterfaceScreen container, int index, int skin, String text, int command){
        super(-99, null, index, skin, text, command);
        this.screen = container;
        if (screen != null) {
            font  = screen.getFont();
            // The colour takes the container's font size, so a label with no container keeps the
            // Button defaults.
            color = screen.getFontSize();
        }
        dirty = false;
    }

    public final void setIndex(int index) {
        type = index;
    }

    public final void paint(Graphics g) {
        if (!enabled) {
            return;
        }
        
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public final boolean activate() {
        // Dispatches with the owning screen's id and selection, so a label built with a null
        // container throws here.
        return InterfaceScreen.getController().checkArea(screen.getScreenId(), screen.getSelectedIndex(), type, -1, this);
    }

    protected final void layoutText() {
    	if(font != null && text != null){
    		contentWidth  = font.stringWidth(text);
    		contentHeight = font.getHeight();
    	}
        applyAnchor();
    }

    @Override
    public final int hitTest(int x, int y){
        if (this.x < 180) {
            // The band reaches three text heights above the top and one below; with contentHeight
            // 20 and y+offsetY 600 it spans 540 to 619.
            if (x < 180 && y >= this.y + offsetY - contentHeight * 3 && y < this.y + offsetY + contentHeight) {
                return 2;
            }
        } else if (x >= 180 && y >= this.y + offsetY - contentHeight * 3 && y < this.y + offsetY + contentHeight) {
            return 2;
        }

        return 0;
    }
}
