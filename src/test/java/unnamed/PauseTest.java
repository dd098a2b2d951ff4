package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import main.Alonso;

public class PauseTest {
	/** The pause popup over a frozen race still reads the taps and keys. */
	@Test
	public void inAPausedRaceATapOnContinueResumesAndFireOnQuitGoesBackToTheMenu() throws Exception {
		final Alonso game = Game.start();
		Game.press(game, -5);
		Game.press(game, -6);
		// a soft key pauses once the race runs
		Game.waitFor(new Game.Condition() {
			public boolean holds() throws Exception {
				Game.press(game, -6);
				return GameScene.paused2;
			}
		});

		// past the popup's opening animation, which asks for updates itself
		Thread.sleep(1500);
		// a tap on the Continue label, at the bottom left
		DisplayAccess display = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
		display.pointerPressed(30, 625);
		Thread.sleep(150);
		display.pointerReleased(30, 625);
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return !GameScene.paused2;
			}
		});

		Game.waitFor(new Game.Condition() {
			public boolean holds() throws Exception {
				Game.press(game, -7);
				return GameScene.paused2;
			}
		});
		Thread.sleep(1500);
		Game.press(game, -2);
		Game.press(game, -5);
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return !Alonso.inGame && game.gameScreen != null && game.gameScreen.midlet != null;
			}
		});
		assertEquals(0, game.gameScreen.getContent().getId());
	}
}
