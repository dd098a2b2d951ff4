/*
 * Checks the records table of a track and the name keyboard: times entered through GameData keep
 * the five best in order, and the keyboard panel edits the player name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import main.Alonso;

public class RecordsTest {
	/**
	 * Writes a track's five slots as name, time and an aid mark, each row ending in a semicolon,
	 * so whole tables compare as one string.
	 */
	private static String table(int track) {
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < 5; i++) {
			rows.append(GameData.getScoreName(track, i)).append(' ').append(GameData.getScoreValue(track, i))
					.append(GameData.isScoreAided(track, i) ? " aid" : "").append(';');
		}
		return rows.toString();
	}

	/** A quick race with a best time: panel 13, then OK enters it under the player's name. */
	@Test
	public void aTimeThatBeatsTheFifthEntersAtItsPlaceUnderThePlayersName() throws Exception {
		Alonso game = Game.idle();
		GameData.selectedTrack = 1;
		GameData.setPlayerName("ANA");
		// Fills track 1 with 50000 to 90000 under ANA; the expected table marks them aid, so the
		// driving aid was on when they went in.
		for (int time = 50000; time <= 90000; time += 10000) {
			GameData.insertScore(1, time);
		}
		GameData.setPlayerName("BEA");
		GameData.drivingAid = false;
		GameData.gameMode = 0;
		GameData.resetSlots();
		// BEA's 65000 without aid must read 01:05:00 on panel 13 and enter third, pushing 90000
		// off the table.
		GameData.raceTimes[0] = 65000;
		GameData.newRecord = true;
		GameControl.showRaceResult();
		assertEquals(13, game.menuScreen.getPanelIndex());
		assertEquals("01:05:00", ((LabelSprite) game.menuScreen.getContent().getChild(1)).text);
		assertEquals(3, InterfaceScreen.getController().nextPanel(0, 13, 9));
		assertEquals("ANA 50000 aid;ANA 60000 aid;BEA 65000;ANA 70000 aid;ANA 80000 aid;", table(1));
		// 95000 is worse than the fifth time, 80000, so the table must stay unchanged.
		GameData.insertScore(1, 95000);
		assertEquals("ANA 50000 aid;ANA 60000 aid;BEA 65000;ANA 70000 aid;ANA 80000 aid;", table(1));
		// Track 0 is still empty: its first slot has an empty name and Integer.MAX_VALUE.
		assertEquals(" 2147483647;", table(0).substring(0, 12));
	}

	@Test
	public void theKeyboardTypesSixCharactersErasesAndChangesModePastTheLastRow() throws Exception {
		Game.start();
		TextInputPanel keys = (TextInputPanel) new InterfaceScreen(0, 0, 6).getContent().getChild(1);
		assertEquals("M.Sped", keys.getText());
		// The first confirm replaces the default name with A; after six more letters the expected
		// ABCDEG means the name stays at six characters and G took the last place.
		keys.confirm();
		assertEquals("A", keys.getText());
		for (int i = 0; i < 6; i++) {
			keys.onRight();
			keys.confirm();
		}
		assertEquals("ABCDEG", keys.getText());
		// Three downs and a left reach a key that erases one character; one more down, past the
		// last row, changes mode, so the next confirm types a lowercase f.
		keys.onDown();
		keys.onDown();
		keys.onDown();
		keys.onLeft();
		keys.confirm();
		assertEquals("ABCDE", keys.getText());
		keys.onDown();
		keys.confirm();
		assertEquals("ABCDEf", keys.getText());
	}
}
