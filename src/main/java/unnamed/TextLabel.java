package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Reuses Button fields for label state: clipX holds the draw colour, width and height hold the
 * text position, and type holds the command index.
 */
public final class TextLabel extends Button {

	private InterfaceScreen screen;

    public TextLabel(InterfaceScreen container, int index, int skin, String text, int command){
        super(-99, null, index, skin, text, command);
        this.screen = container;
        if (screen != null) {
            font  = screen.getFont();
            // Colour and baseX both take the container's font size, so a label with no container
            // keeps the Button defaults.
            clipX = baseX = screen.getFontSize();
        }
        dirty = false;
    }

    public final void setIndex(int index) {
        type = index;
    }

    public final void drawLabel(Graphics g) {
        if (!enabled) {
            return;
        }
        
        g.setFont(font);
        g.setColor(clipX);
        g.drawString(text, width, height, anchor);
    }

    public final boolean activate() {
        // Dispatches with the owning screen's id and selection, so a label built with a null
        // container throws here.
        return InterfaceScreen.getController().activateCommand(screen.getScreenId(), screen.getSelectedIndex(), type, -1, this);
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
        if (width < 180) {
            // The band reaches three text heights above the baseline and one below; with
            // contentHeight 20 and height+offsetX 600 it spans 540 to 619.
            if (x < 180 && y >= height+ offsetX - contentHeight * 3 && y < height+ offsetX + contentHeight) {
                return 2;
            }
        } else if (x >= 180 && y >= height+ offsetX - contentHeight * 3 && y < height+ offsetX + contentHeight) {
            return 2;
        }

        return 0;
    }
}
