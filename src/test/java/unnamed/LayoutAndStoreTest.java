/*
 * Checks, against the running game in the emulator, the widgets that panels are built with, how
 * two key-input classes report presses, and the defaults and persistence of the game's record
 * store. Each test calls Game.start, which starts the MIDlet only on its first call in the JVM and
 * afterwards returns the same game, so all tests here share one game and one in-memory store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class LayoutAndStoreTest {
	@Test
	public void panelsHoldTheWidgetsTheCodeReadsAtTheirIndices() throws Exception {
		Game.start();
		// The third constructor argument selects the panel, as with panels 4, 18 and 24 below;
		// only child types and a few sizes at fixed indices are checked.
		ComponentGroup hud = new InterfaceScreen(0, 0, 10).getContent();
		for (int i = 0; i < 6; i++) {
			assertTrue(hud.getChild(i) instanceof FixedShape);
		}
		assertEquals(103, ((FixedShape) hud.getChild(0)).getY());
		assertEquals(334, ((FixedShape) hud.getChild(0)).getHeight());
		ComponentGroup options = new InterfaceScreen(0, 0, 4).getContent();
		assertTrue(options.getChild(1) instanceof CyclingLabel);
		assertTrue(options.getChild(2) instanceof CheckBox);
		ComponentGroup records = new InterfaceScreen(0, 0, 18).getContent();
		// The record count is taken from the raw child list rather than through getChild.
		assertEquals(18, records._children.size());
	}

	/** Panel 24 and the last popup come after records of every kind, all read past unbuilt. */
	@Test
	public void recordsThatAreNotBuiltKeepTheStreamAligned() throws Exception {
		Game.start();
		// A record misread anywhere earlier in the data would shift this child and its height, so
		// one size late in the stream checks every skip before it.
		assertEquals(110, ((FixedShape) new InterfaceScreen(0, 0, 24).getContent().getChild(1)).getHeight());
		// With first argument 6 the constructor builds a popup whose group id is 1 and whose
		// fourth child is the Continue button.
		ComponentGroup raceOver = new InterfaceScreen(6, 1, 1).getContent();
		assertEquals(1, raceOver.getId());
		assertEquals("Continue", ((Button) raceOver.getChild(3)).text);
	}

	@Test
	public void menuInputReportsAHeldKeyOnlyOnceAndASoftKeyAfterItIsTakenUpAgain() throws Exception {
		Canvas canvas = Game.canvas(Game.start());
		EdgeKeyInput keys = new EdgeKeyInput();
		// Soft key -6 read with no game-action bits still counts as a change; after reset the same
		// press reads as the left soft key.
		keys.keyPressed(canvas, -6);
		assertTrue(keys.updateKeys(0));
		keys.reset();
		keys.keyPressed(canvas, -6);
		keys.updateKeys(0);
		assertTrue(keys.isSoftLeft());
		// DOWN reports true the first time, then false with isDown cleared while still held; after
		// a frame with no bits, DOWN plus FIRE is new again and reports fire.
		assertTrue(keys.updateKeys(GameCanvas.DOWN_PRESSED));
		assertTrue(keys.isDown());
		assertFalse(keys.updateKeys(GameCanvas.DOWN_PRESSED));
		assertFalse(keys.isDown());
		keys.updateKeys(0);
		assertTrue(keys.updateKeys(GameCanvas.DOWN_PRESSED | GameCanvas.FIRE_PRESSED));
		assertTrue(keys.isFire());
	}

	@Test
	public void diagonalKeysPressAndReleaseBothAxes() throws Exception {
		Canvas canvas = Game.canvas(Game.start());
		DiagonalKeyInput keys = new DiagonalKeyInput();
		// Key 9 sets both the down and right flags at syncFlags, and its release clears both.
		keys.keyPressed(canvas, Canvas.KEY_NUM9);
		keys.syncFlags();
		assertTrue(keys.isDown() && keys.isRight());
		keys.keyReleased(canvas, Canvas.KEY_NUM9);
		keys.syncFlags();
		assertFalse(keys.isDown() || keys.isRight());
	}

	@Test
	public void aFreshStoreHoldsTheDefaultsAndKeepsWhatIsSetAcrossAReopen() throws Exception {
		Game.start();
		// A store with nothing set yet gives volume 33, vibration off, stage 0, no points, the
		// name M.Sped and Integer.MAX_VALUE for an empty time slot.
		assertEquals(33, GameData.getVolume());
		assertFalse(GameData.isVibrationEnabled());
		assertEquals(0, GameData.getStage());
		assertEquals(0, GameData.getPoints(3));
		assertEquals("M.Sped", GameData.getPlayerName());
		assertEquals(Integer.MAX_VALUE, GameData.getScoreValue(2, 4));
		GameData.setSoundLevel(1);
		GameData.setStage(2);
		GameData.openStore();
		// A second manager on store hswc reads what the setters wrote: record 3 holds the sound
		// level and record 5 the stage.
		RecordStoreManager store = new RecordStoreManager("hswc", false, true);
		assertEquals(1, store.readIntRecord(3));
		assertEquals(2, store.readIntRecord(5));
		store.close();
	}
}
