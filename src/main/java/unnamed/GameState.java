/*
 * Base for game states. The id constructor switches every flag on, start records the midlet and a
 * start time, and update adds dt to elapsed only while updatable. The static input is shared by
 * all states, and readLine decodes UTF-8 text from a stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public class GameState {
	public static KeyInput currentInput;
	protected GameMIDlet midlet;
	public int id;
	public boolean visible;
	public boolean enabled;
	private boolean started;
	public boolean removed;
	public boolean updatable;
	protected int elapsed;
	private int startTime;

	public static void setInput(KeyInput input) {
		currentInput = input;
		// The new input is reset as it is installed, which clears its held keys and the static
		// character and back fields.
		input.reset();
	}

	public GameState(int id) {
		this.visible = true;
		this.enabled = true;
		this.started = true;
		this.updatable = true;
		this.id = id;
	}

	public void start(GameMIDlet midlet) {
		this.midlet = midlet;
		// The cast keeps only the low 32 bits of the millisecond clock.
		this.startTime = (int)System.currentTimeMillis();
	}

	public void enter() {
	}

	public void exit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public int update(int dt) {
		if (this.updatable) {
			this.elapsed += dt;
		}
		return Integer.MAX_VALUE;
	}

	public void paint(Graphics g) {
	}

	/**
	 * Reads one UTF-8 line into output. Returns -1 at end of stream; after a line break
	 * the following byte is read as well and returned.
	 */
	public static int readLine(DataInputStream stream, StringBuffer output) throws IOException {
		output.setLength(0);
		byte first;
		// read() returns -1 at end of stream, and after narrowing to a byte it still compares
		// equal to -1.
		while ((first = (byte)stream.read()) != -1) {
			if (first == '\n') {
				first = (byte)stream.read();
				break;
			} else if (first >= 0) {
				output.append((char)first);
			} else {
				byte second = (byte)stream.read();
				// A lead byte below 0xE0 takes the two-byte form: 0xC3 0xA9 gives (3 << 6) | 41 =
				// 233.
				if ((first & 0xff) < 224) {
					char decoded = (char)(((first & 31) << 6) | (second & 63));
					output.append(decoded);
					if ((first & 224) != 192 || (second & 192) != 128) {
						throw new RuntimeException("invalid marker bits for double byte char");
					}
					if (decoded < 128) {
						throw new RuntimeException("encountered double byte char that should have been single byte");
					}
					if (decoded > 2047) {
						throw new RuntimeException("encountered double byte char that should have been triple byte");
					}
				} else {
					// Three-byte form: 0xE2 0x82 0xAC gives (2 << 12) | (2 << 6) | 44 = 8364. A
					// lead byte of 0xF0 or above also arrives here and fails the marker check.
					byte third = (byte)stream.read();
					char decoded = (char)(((first & 15) << 12) | ((second & 63) << 6) | (third & 63));
					output.append(decoded);
					if ((first & 240) != 224 || (second & 192) != 128 || (third & 192) != 128) {
						throw new RuntimeException("invalid marker bits for triple byte char");
					}
					if (decoded < 2048) {
						throw new RuntimeException("encountered triple byte char that should have been fewer bytes");
					}
				}
			}
		}
		return first;
	}

	/**
	 * Leaves every flag false, unlike the id constructor.
	 */
	public GameState() {
	}
}
