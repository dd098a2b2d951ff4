package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import main.Alonso;
import main.GameMIDlet;

/**
 * Starts the game as its MIDlet in MicroEmulator with no display (RMS in memory, one run a test
 * JVM) and waits for its main menu.
 */
final class Game {
	static Alonso start() throws Exception {
		// Later calls reuse the game an earlier test in this JVM started, because the headless
		// emulator runs once per JVM.
		if (GameMIDlet.instance != null) {
			return (Alonso) GameMIDlet.instance;
		}
		Headless.main(new String[] {"--quiet", "--resizableDevice", "360", "640", "--appclassloader", "system",
				"--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "main.Alonso"});
		final Alonso game = (Alonso) GameMIDlet.instance;
		// A menu whose midlet is set has been started by the game loop. Before that, its widgets
		// are not ready for key input.
		waitFor(new Condition() {
			public boolean holds() {
				return game.menuScreen != null && game.menuScreen.midlet != null;
			}
		});
		return game;
	}

	/** Leaves the menu, so that the game loop has nothing to run while a test drives the code. */
	static Alonso idle() throws Exception {
		final Alonso game = start();
		// a menu that a test's openMenu made waits for the loop to start it
		game.wakeUp();
		waitFor(new Condition() {
			public boolean holds() {
				return game.menuScreen == null || game.menuScreen.midlet != null;
			}
		});
		game.releaseResources();
		Thread.sleep(300);
		return game;
	}

	static Canvas canvas(Alonso game) {
		return (Canvas) Display.getDisplay(game).getCurrent();
	}

	/** A key press and release as the device sends them, through the game loop. */
	static void press(Alonso game, int key) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
		display.keyPressed(key);
		// The key is held 150 ms, longer than one 90 ms frame, so the game loop sees it down in at
		// least one frame.
		Thread.sleep(150);
		display.keyReleased(key);
		Thread.sleep(150);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception {
		// Polls every 20 ms and fails the test after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
