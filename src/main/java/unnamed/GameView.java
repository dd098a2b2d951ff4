/*
 * Game canvas that draws frames by having the MIDlet render into the canvas's off-screen Graphics
 * and then flushing it to the display. Key and pointer events go to the handler held in
 * GameState.currentInput, and they are dropped while that is null. Key presses and pointer presses
 * also wake the MIDlet, while releases and drags do not. When the canvas is shown it fetches the
 * Graphics again and resumes the MIDlet. When it is hidden it clears frameReady and pauses the
 * MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import main.GameMIDlet;

public final class GameView extends GameCanvas
{
    private Graphics graphics;
    private GameMIDlet midlet;

    public GameView(GameMIDlet midlet) {
        // Passing true suppresses the normal key events for game-action keys, as MIDP defines, so
        // those keys can only be polled through getKeyStates.
        super(true);
        this.midlet = midlet;
        this.graphics = getGraphics();
    }
    
    /**
     * The host may give the canvas a new off-screen buffer when its size or screen mode changes
     * (MicroEmulator does), so the Graphics is taken again here and when the canvas is shown.
     */
    protected final void sizeChanged(int w, int h) {
        this.graphics = getGraphics();
    }

    public final void paintToScreen() {
        // The MIDlet must finish drawing into the buffer before flushGraphics copies it to the
        // screen, so this order matters.
        midlet.render(graphics);
        flushGraphics();
    }
    
    /**
     * The input methods are synchronized on the canvas, so one event handler cannot run at the
     * same time as another.
     */
    protected final synchronized void keyPressed(int key) {
        if (GameState.currentInput != null) {
            GameState.currentInput.keyPressed(this, key);
            midlet.wakeUp();
        }
    }
    
    protected final synchronized void keyReleased(int key) {
        if (GameState.currentInput != null)
            GameState.currentInput.keyReleased(this, key);
    }
    
    protected final synchronized void pointerPressed(int x, int y) {
        if (GameState.currentInput != null) {
            GameState.currentInput.pointerPressed(x, y);
            midlet.wakeUp();
        }
    }
    
    protected final synchronized void pointerDragged(int x, int y) {
        if (GameState.currentInput != null)
            GameState.currentInput.pointerDragged(x, y);
    }
    
    protected final synchronized void pointerReleased(int x, int y) {
        if (GameState.currentInput != null)
            GameState.currentInput.pointerReleased(x, y);
    }
    
    protected final void showNotify() {
        this.graphics = getGraphics();
        midlet.resumeAll();
        midlet.wakeUp();
    }
    
    protected final void hideNotify() {
    	midlet.frameReady = false;
        midlet.pauseAll();
    }
}
