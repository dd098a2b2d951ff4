/*
 * Drives the options panel's widgets and a help-panel text block directly, checking what GameData
 * reports and what the hswc store holds afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
	@Test
	public void theOptionsWidgetsChangeAndStoreWhatTheGameReads() throws Exception {
		Game.start();
		ComponentGroup options = new InterfaceScreen(0, 0, 4).getContent();
		CyclingLabel sound = (CyclingLabel) options.getChild(1);
		assertEquals(2, sound.getIndex());
		// Sound starts at label index 2; one confirm gives level 3 and volume 0, and a second
		// confirm gives index 0 and volume 100.
		sound.confirm();
		assertEquals(3, GameData.getSoundLevel());
		assertEquals(0, GameData.getVolume());
		CheckBox vibration = (CheckBox) options.getChild(2);
		// Each confirm toggles its check box: vibration turns on and relabels, the next box turns
		// drivingAid off, and records 3 and 4 then hold 3 and 1.
		vibration.confirm();
		assertTrue(GameData.isVibrationEnabled());
		assertEquals("Vibration: on", ((Button) vibration).text);
		((CheckBox) options.getChild(3)).confirm();
		assertFalse(GameData.drivingAid);
		RecordStoreManager store = new RecordStoreManager("hswc", false, true);
		assertEquals(3, store.readIntRecord(3));
		assertEquals(1, store.readIntRecord(4));
		store.close();
		// the level wraps past its last label
		sound.confirm();
		assertEquals(0, sound.getIndex());
		assertEquals(100, GameData.getVolume());
	}

	@Test
	public void helpTextWrapsAtItsWidthBreaksAtThePilcrowAndTakesTheBackKey() throws Exception {
		Game.start();
		ComponentGroup group = new InterfaceScreen(0, 0, 5).getContent();
		// The width is exactly that of aaa bbb, so that text fits one line and only the pilcrow
		// breaks before ccc; one pixel less splits aaa from bbb, giving three lines.
		int width = group.getFont().stringWidth("aaa bbb");
		ScrollText wide = new ScrollText(0, group, 0, 0, "aaa bbb\u00B6ccc", 0, width, 5);
		assertEquals(2, wide.lineCount);
		assertEquals("aaa bbb", wide.lines[0]);
		assertEquals("ccc", wide.lines[1]);
		ScrollText narrow = new ScrollText(0, group, 0, 0, "aaa bbb\u00B6ccc", 0, width - 1, 5);
		assertEquals(3, narrow.lineCount);
		assertEquals("bbb", narrow.lines[1]);
		// the back key where nothing takes the focus erases nothing and is used up
		InterfaceScreen help = new InterfaceScreen(0, 0, 5);
		KeyInput.backPressed = true;
		help.update(0);
		assertFalse(KeyInput.backPressed);
	}
}
