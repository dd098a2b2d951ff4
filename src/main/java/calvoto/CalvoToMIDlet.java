/*
 * Starting the MIDlet loads track 1 into a new World through a Track; pausing and destroying do
 * nothing.
 */
package calvoto;

import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;

import unnamed.Track;

public class CalvoToMIDlet extends MIDlet {
	
	public void startApp() {
		Track track = new Track();
		track.loadTrack(new World(), 1);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

}
