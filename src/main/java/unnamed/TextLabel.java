package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Softkey label: a Button without a group; id holds the softkey index.
 */
public final class TextLabel extends Button {

	private InterfaceScreen screen;

    public TextLabel(InterfaceScreen screen, int x, int y, String text, int anchor){
        super(-99, null, x, y, text, anchor);
        this.screen = screen;
        if (screen != null) {
            font  = screen.getFont();
            // The colour and font are the screen's, so a label with no screen keeps the Button
            // defaults.
            color = screen.getColor();
        }
        singleSelection = false;
    }

    public final void setIndex(int index) {
        id = index;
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
        // screen throws here.
        return InterfaceScreen.getController().dispatch(screen.getScreenId(), screen.getPanelIndex(), id, -1, this);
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
