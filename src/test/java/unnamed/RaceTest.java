package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.Alonso;

public class RaceTest {
	/** A race as GameControl.startRace starts it, driven frame by frame at the game's 90 ms. */
	@Test
	public void aQuickRaceCountsDownDrivesThreeLapsAndEndsWithTheResults() throws Exception {
		Alonso game = Game.idle();
		GameData.selectedTrack = 2;
		GameState.setInput(new DiagonalKeyInput());
		GameScene scene = new GameScene(1);
		scene.start(game);
		int frames = 0;
		while (scene.state < 3) {
			scene.update(90);
			frames++;
		}
		// one warm-up frame, then 3000 ms of countdown
		assertEquals(35, frames);
		CarEntity lead = (CarEntity) SceneActor.pool[0];
		// The car starts at lap -1, before it first crosses the start line.
		int lap = -1;
		while (scene.state < 4) {
			scene.update(90);
			if (lead.lap != lap) {
				// a lap counts as the car crosses the start line, at point 0
				assertEquals(lap + 1, lead.lap);
				assertEquals(1, lead.nextSegment);
				lap = lead.lap;
			}
			assertTrue(++frames < 3000);
		}
		// Lap 3 is counted as the third lap ends, which ends the race.
		assertEquals(3, lap);
		assertEquals(lead.getRaceTime(), GameData.raceTimes[0]);
		assertTrue(GameData.newRecord);
		// raceTimes is not in order until sortSlots sorts it ascending.
		GameData.sortSlots();
		for (int place = 1; place < 4; place++) {
			assertTrue(GameData.raceTimes[place - 1] <= GameData.raceTimes[place]);
		}
		// the race-over popup opens once the car has rolled to a stop
		while (scene.state == 4 && ++frames < 3000) {
			scene.update(90);
		}
		// The frame count carries over, so the whole race and stop are bounded by 3000 frames.
		assertEquals(5, scene.state);
	}
}
