package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Alonso;
import main.GameMIDlet;

/**
 * The first state: the loading screen (screen 2) while its bar fills; once nothing on it asks for
 * another update, the game loads its menu resources, shows the main menu and drops this state.
 */
public final class MainMenu extends GameState {
	private Alonso game;
	private InterfaceScreen screen;

	public MainMenu(int id, Alonso game) {
		super(id);
		this.game = game;
		// Screen 2 is the loading screen.
		this.screen = new InterfaceScreen(id, 2, 0);
	}

	public final void start(GameMIDlet midlet) {
		super.start(midlet);
		screen.start(midlet);
	}

	public final int update(int dt) {
		int next = screen.update(dt);
		// Integer.MAX_VALUE means nothing on the screen asks for another update, so loading is
		// over.
		if (next == Integer.MAX_VALUE) {
			game.preloadMenuResources();
			game.showMainMenu();
			// The state removes itself but still returns next for this frame.
			midlet.removeObject(this);
		}
		return next;
	}

	public final void paint(Graphics g) {
		screen.paint(g);
	}

	public final void exit() {
		screen.enter();
	}
}
