/*
 * Checks the championship flow through GameControl.showRaceResult, which reads the race times and
 * the stage from GameData's static fields and moves the menu to a result panel.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import main.Alonso;

public class ChampionshipTest {
	/** Race times in slot order (the player is slot 0), as GameScene leaves them at the finish. */
	private static void finish(int[] times) {
		GameData.resetSlots();
		GameData.carCount = times.length;
		for (int i = 0; i < times.length; i++) {
			GameData.raceTimes[i] = times[i];
		}
	}

	@Test
	public void aStageRaceScoresByPlaceAdvancesTheStageAndOrdersTheStandings() throws Exception {
		Alonso game = Game.idle();
		GameData.gameMode = 1;
		// Slot 1 is fastest, then 0, 3 and 2, so they take 10, 6, 3 and 1 points; child 11 is the
		// first standings row's points (RESULT_STANDING_ROWS 10 plus one).
		finish(new int[] {70000, 65000, 80000, 75000});
		GameControl.showRaceResult();
		assertEquals(18, game.menuScreen.getPanelIndex());
		assertEquals(1, GameData.getStage());
		int[] order = new int[4];
		int[] points = new int[4];
		GameControl.sortIndices(4, order, points);
		assertArrayEquals(new int[] {1, 0, 3, 2}, order);
		assertArrayEquals(new int[] {10, 6, 3, 1}, points);
		assertEquals("10", ((LabelSprite) game.menuScreen.getContent().getChild(11)).text);
	}

	@Test
	public void theQualifyingRunPassesAt345SecondsOrLess() throws Exception {
		Alonso game = Game.idle();
		GameData.gameMode = 1;
		GameData.setStage(1);
		// One millisecond over the limit stays on stage 1 and shows panel 17; exactly 345000
		// advances to stage 2 with panel 16.
		finish(new int[] {345001});
		GameControl.showRaceResult();
		assertEquals(17, game.menuScreen.getPanelIndex());
		assertEquals(1, GameData.getStage());
		finish(new int[] {345000});
		GameControl.showRaceResult();
		assertEquals(16, game.menuScreen.getPanelIndex());
		assertEquals(2, GameData.getStage());
	}

	@Test
	public void stagesThreeAndFourGrantLives() throws Exception {
		Game.start();
		// No lives are granted before stage 3.
		assertEquals(0, GameData.getLives());
		GameData.setStage(3);
		assertEquals(1, GameData.getLives());
		GameData.setStage(4);
		assertEquals(2, GameData.getLives());
	}
}
