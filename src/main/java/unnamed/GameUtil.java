package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

/**
 * Static helpers for M3G camera setup and object lookup, time formatting,
 * bubble sorting with dual arrays and stream scanning.
 */
public final class GameUtil {

	/**
	 * Shared scratch buffer, so these camera helpers must not run at the same time on different
	 * threads.
	 */
	private static float[] projection = new float[4];
    /**
     * Adjusts the aspect ratio of the world's active camera.
     */
    public static void setWorldAspect(World world, float aspectRatio) {
        Camera camera;
        (camera = world.getActiveCamera()).getProjection(projection);
        camera.setPerspective(projection[0], aspectRatio, projection[2], projection[3]);
    }


    /**
     * Sets the aspect ratio of the given camera to 0.5625; the passed ratio is not used.
     */
    public static void setCameraAspect(Camera camera, float aspectRatio) {
    	camera.getProjection(projection);
        camera.setPerspective(projection[0], 0.5625f, projection[2] , projection[3]);
    }

    /**
     * Finds a Group object by name.
     *
     * @param root     The root group to search within
     * @param name     The object name (without "Transform" suffix)
     * @param required Not used
     * @return The found Group
     */
    public static Group findTransformGroup(Group root, String name, boolean required) {
    	// Throws ClassCastException if the named object exists but is not a Group; returns null
    	// when it is missing.
    	Group group = (Group) findObject(root, name + "Transform");

        return group;
    }

    /**
     * Finds a Node by name.
     *
     * @param root     The root group to search within
     * @param name     The object name (without "Transform" suffix)
     * @param required Not used
     * @return The found Node
     */
	public static final Node findTransformNode(Group root, String name, boolean required) {
	    Node group = (Node) findObject(root, name + "Transform");
	    
	    return group;
	}

	/**
	 * Looks up an object in the given hierarchy by the hashed user ID of its name.
	 *
	 * @param root The root M3G object
	 * @param name The desired object name
	 *
	 * @return The resolved M3G object, or null if not found
	 */
	public static final Object3D findObject(Object3D root, String name) {
	    System.out.println("FIND: " + name + " id:"+ hashName(name));
	    return root.find(hashName(name));
	}
    /**
     * Generates a 30-bit numeric hash from a string using a linear congruential
     * formula.
     */
    private static int hashName(String name) {
        int hash = 0;
        // Walks the name from the last character to the first; the loop header updates the hash
        // after len is decremented in the body.
        for (int len = name.length(); len > 0; hash = hash * 1664525 + 1013904223 + name.charAt(len)) {
        	len--;
        }
        // Math.abs of Integer.MIN_VALUE stays negative, but the mask still leaves a value from 0
        // to 2^30-1.
        return Math.abs(hash) & 0x3FFFFFFF;
    }

    /**
     * Performs a 2-array bubble sort, swapping values in both arrays simultaneously.
     *
     * @param length    Number of elements to process
     * @param descending If true, larger values are moved to the front; otherwise smaller ones
     * @param values    Primary array to sort
     * @param linked    Optional secondary array to be swapped in sync with values
     *                  (can be null)
     */
    public static final void bubbleSort(int length, boolean descending, int[] values, int[] linked) {
        for (int i = 0; i < length; i++) {
            for (int j = length - 1; j > i; j--) {
            	boolean swap = false;

                if (descending) {
                    if (values[j] >= values[j - 1]) {
                        swap = true;
                    }
                } else if (values[j] <= values[j - 1]) {
                    swap = true;
                }

                if (swap) {
                	int temp = values[j];

                    values[j] = values[j - 1];
                    values[j - 1] = temp;

                    if (linked != null) {
                        int linkedTemp = linked[j];

                        linked[j] = linked[j - 1];
                        linked[j - 1] = linkedTemp;
                    }
                }
            }
        }
    }

	/**
	 * Formats milliseconds as MM:SS:CC.
	 */
	public static final String formatTime(int ms) {
	    String result = "";
	
	    // For 83456 ms: 83 s, 45 hundredths, 1 minute, 23 s, giving "01:23:45". Minutes above 99
	    // and negative input do not fit two digits.
	    int totalSeconds  = ms / 1000;
	    int hundredths = (ms - totalSeconds * 1000) / 10;
	    int minute = totalSeconds / 60;
	    int seconds  = totalSeconds - minute * 60;
	
	    result += (char) ('0' + (minute / 10));
	    result += (char) ('0' + (minute % 10));
	    result += ":";
	    result += (char) ('0' + (seconds / 10));
	    result += (char) ('0' + (seconds % 10));
	    result += ":";
	    result += (char) ('0' + (hundredths / 10));
	    result += (char) ('0' + (hundredths % 10));
	
	    return result;
	}

    /**
     * Packs three RGB components (values 0-255) into a 24-bit packed integer.
     * 
     * @return packed RGB value in the format 0x00RRGGBB
     */
	public static final int packRgb(int r, int g, int b) {
	    return (r << 16) + (g << 8) + b;
	}

	/**
	 * Skips bytes from a stream until a given marker string is found.
	 *
	 * @param in     Input stream
	 * @param marker The marker to search for
	 *
	 * @throws IOException If reading from the stream fails
	 */
	public static void skipUntil(DataInputStream in, String marker) throws IOException {
	    int markerLength = marker.length();
	    int markerStep   = 0;
	    boolean found    = false;
	    boolean eof      = false;
	
	    // Returns silently at end of stream when the marker is absent.
	    while (!found && !eof) {
	        byte b;
	        try {
	            b      = in.readByte();
	        } catch (EOFException ex) {
	            eof = true;
	            continue;
	        }
	
	        if (b == marker.charAt(markerStep)) {
	            markerStep++;
	            if (markerStep == markerLength) {
	                found = true;
	            }
	
	        } else {
	            // The current byte may begin the marker again; longer overlapping prefixes, such
	            // as "aab" in "aaab", are still missed.
	            markerStep = b == marker.charAt(0) ? 1 : 0;
	        }
	    }
	}

    /**
     * Requests garbage collection and waits briefly to allow the JVM to clean
     * up.
     * <p>
     * Uses a 100 ms sleep interval to give the runtime time to reclaim memory
     * from unused objects.
     */
    public static final void collectGarbage() {
        try {
        	System.gc();
            Thread.sleep(100L);

        } catch (InterruptedException ie) {
        }
    }
}
