/*
 * Plays sound resources through a single MMAPI Player that all instances share, together with
 * tones and vibration. Static init stores the Display, volume and vibration flag. Each instance
 * holds a resource path and a sequential id. Starting one instance closes the player of whatever
 * played before, and currentId records which instance started the current player, so stopIfCurrent
 * stops only its own sound.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer
{
    /**
     * The constructor sets typeIndex to 1, so playback uses audio/midi.
     */
    private static final String[] contentTypes = {
        "audio/x-wav", "audio/midi", "audio/x-tone-seq"
    };
    private static Display display;
    private static boolean vibrateEnabled;
    private int id;
    private String path;
    private int typeIndex;
    private static int idCounter = 0;
    /**
     * -1 means no instance owns the player; releasePlayer and stopPlayback reset it.
     */
    private static int currentId = -1;
    private static Player player;
    private static int volume;
    
    public static void init(Display display, int volume, boolean enabled) {
        SoundPlayer.display = display;
        SoundPlayer.volume = volume;
        vibrateEnabled = enabled;
    }
    
    public SoundPlayer(String resName, int type) {
    	// The leading slash makes getResourceAsStream look the name up from the root of the JAR.
    	this.path = "/" + resName;
    	this.id = idCounter;
    	idCounter++;
        typeIndex = 1;
    }
    
    public final void stopIfCurrent() {
        if (currentId == id)
        	releasePlayer();
    }
    
    public static void vibrate(int duration) {
        if (vibrateEnabled)
            display.vibrate(duration);
    }
    
    public static void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }
    
	public static void playTone(int pitch, int duration) {
    	// Tones are skipped while sound is off in Settings or the volume is zero or negative.
    	if (!Settings.soundOn || volume <= 0) {
    		return;
    	}
		try {
			Manager.playTone(70, duration, volume);
		}
		catch (Exception e) {}
	}
    
    public static void setVolume(int value) {
    	volume = value;
    	if (player != null) {
	    	// Apply volume to player if possible
	    	int state = player.getState();
	    	// Volume control is applied only while the player is realized or started.
	    	if (state == Player.REALIZED || state == Player.STARTED) {
		    	VolumeControl volumeControl = (VolumeControl)
		    		player.getControl("VolumeControl");
		    	volumeControl.setLevel(volume);
	    	}
    	}
    }
    
	public final void play() {
		playLooped(1);
    }
    
    public static void stopAll() {
        releasePlayer();
    }

    public final void playLooped(int repeat) {
        // currentId is set even when volume is 0 and nothing plays, so stopIfCurrent still matches
        // this instance.
        currentId = id;
        if (volume != 0) {
        	// Closes any earlier sound first, because only one player is kept.
        	releasePlayer();
	        try {
	            InputStream res = SoundPlayer.class.getResourceAsStream(path);
	            player = Manager.createPlayer(res, contentTypes[typeIndex]);
	        }
	        catch (Exception e) {}
	        // A loop count of 1 is the MMAPI default, so it is only set for other values. For
	        // example, -1 loops until the player is closed.
	        if (repeat != 1) {
	            try {
	            	player.setLoopCount(repeat);
	            }
	            catch (Exception e) {}
	        }
	        try {
	        	player.start();
	        	// The volume is set after start so that the player is in the STARTED state and
	        	// setVolume can apply the level.
	        	setVolume(volume);
	        }
	        catch (Exception e) {}
        }
    }
    
    private static void releasePlayer() {
    	if (player != null) {
            try {
            	player.close();
            }
            catch (Exception e) {}
            player = null;
        }
        currentId = -1;
    }
    
    public static void stopPlayback() {
        if (player != null) {
            try {
            	player.close();
            }
            catch (Exception e) {}
            player = null;
        }
        currentId = -1;
    }
}
