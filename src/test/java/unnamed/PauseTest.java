package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import main.Alonso;
import main.GameMIDlet;

public class PauseTest {
	/** The pause popup over a frozen race still reads the taps and keys, also after the app was paused. */
	@Test
	public void inAPausedRaceATapOnContinueResumesAndFireOnQuitGoesBackToTheMenu() throws Exception {
		final Alonso game = Game.start();
		Game.press(game, -5);
		Game.press(game, -6);
		// a soft key pauses once the race runs
		Game.waitFor(new Game.Condition() {
			public boolean holds() throws Exception {
				Game.press(game, -6);
				return GameScene.paused;
			}
		});
		// the app sent to the background and back in a race starts no menu music, which marks
		// itself as the current sound even at volume 0
		SoundPlayer.setVolume(0);
		MIDletAccess app = MIDletBridge.getMIDletAccess(game);
		app.pauseApp();
		app.startApp();
		// The private field is read by reflection. -1 means no sound is current, so the pause and
		// resume started no music.
		assertEquals(-1, field(SoundPlayer.class, "currentId").getInt(null));

		// past the popup's opening animation, which asks for updates itself
		Thread.sleep(1500);
		// a tap on the Continue label, at the bottom left
		DisplayAccess display = app.getDisplayAccess();
		// The screen is 360 by 640 (set in Game.start), so 30,625 is the bottom left corner, where
		// Continue sits.
		display.pointerPressed(30, 625);
		Thread.sleep(150);
		display.pointerReleased(30, 625);
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return !GameScene.paused;
			}
		});

		Game.waitFor(new Game.Condition() {
			public boolean holds() throws Exception {
				// The other soft key, -7, pauses as well.
				Game.press(game, -7);
				return GameScene.paused;
			}
		});
		Thread.sleep(1500);
		// -2 moves the focus down to Quit and -5 fires it.
		Game.press(game, -2);
		Game.press(game, -5);
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return !Alonso.inGame && game.menuScreen != null && game.menuScreen.midlet != null;
			}
		});
		// Panel id 0 is the main menu.
		assertEquals(0, game.menuScreen.getContent().getId());
	}

	private static Field field(Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * True only while the thread waits for a monitor and the named method is at the top of its
	 * stack.
	 */
	private static boolean blockedIn(Thread thread, String method) {
		StackTraceElement[] stack = thread.getStackTrace();
		return thread.getState() == Thread.State.BLOCKED && stack.length > 0 && stack[0].getMethodName().equals(method);
	}

	/** A wake-up that comes after an idle frame, before the loop waits, still brings the next frame. */
	@Test
	public void aWakeUpBetweenAnIdleFrameAndTheWaitIsNotLost() throws Exception {
		final Alonso game = Game.idle();
		Thread loop = null;
		// The game loop is found as the thread that has GameMIDlet.run on its stack.
		for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			StackTraceElement[] stack = (StackTraceElement[]) entry.getValue();
			for (int k = 0; k < stack.length; k++) {
				if (stack[k].getClassName().equals(GameMIDlet.class.getName()) && stack[k].getMethodName().equals("run")) {
					loop = (Thread) entry.getKey();
				}
			}
		}
		final Thread gameLoop = loop;
		final Object canvas = Game.canvas(game);
		final CountDownLatch frameHeld = new CountDownLatch(1);
		// holds the next frame up until the test has taken the loop's lock
		new Thread() {
			public void run() {
				// While this thread holds the canvas monitor, the next frame blocks inside
				// runFrame.
				synchronized (canvas) {
					try {
						frameHeld.await();
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
		// Gives the holder thread time to take the canvas monitor before the wake-up asks for a
		// frame.
		Thread.sleep(100);
		game.wakeUp();
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return blockedIn(gameLoop, "runFrame");
			}
		});
		// With the loop's lock held, the released frame ends and the loop blocks in run before it
		// can wait. The second wake-up lands in exactly that gap.
		synchronized (field(GameMIDlet.class, "lock").get(game)) {
			frameHeld.countDown();
			Game.waitFor(new Game.Condition() {
				public boolean holds() {
					return blockedIn(gameLoop, "run");
				}
			});
			game.wakeUp();
		}
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				// Passes only once the loop has run the frame the second wake-up asked for. If
				// that wake-up were lost, waitFor fails after 20 s.
				return !game.frameReady;
			}
		});
		// the menu back for the other test
		game.openMenu(0, 0);
		game.wakeUp();
		Game.waitFor(new Game.Condition() {
			public boolean holds() {
				return game.menuScreen.midlet != null;
			}
		});
	}
}
