/*
 * Runs the game from launch to exit through device key events: the main menu opens with seven
 * children and the focus on Quick race, key -2 moves the focus down one entry per press, and -5 on
 * entry 6 destroys the MIDlet and stops the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import main.Alonso;
import main.GameMIDlet;

public class StartTest {
	/** Loading screen, main menu over the car view, keys moving the focus, Exit leaving the app. */
	@Test
	public void theGameStartsToItsMainMenuWhereKeysMoveTheFocusAndExitLeaves() throws Exception {
		final Alonso game = Game.start();
		final ComponentGroup menu = game.menuScreen.getContent();
		assertEquals(0, menu.getId());
		assertEquals(7, menu._children.size());
		assertEquals("Quick race", ((Button) menu.getChild(1)).text);
		assertEquals(1, menu.getIndex());

		// Keys reach the menu through the game loop, so the focus is polled rather than read right
		// after the press.
		Game.press(game, -2);
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return menu.getIndex() == 2;
			}
		});
		for (int i = 2; i < 6; i++) {
			Game.press(game, -2);
		}
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return menu.getIndex() == 6;
			}
		});
		Game.press(game, -5);
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return GameMIDlet.destroyed;
			}
		});
		assertFalse(game.running);
	}
}
