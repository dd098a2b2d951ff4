/* Stand-in for the Nokia UI API's vibration control: there is no device, */
/* so it only remembers until when the phone would be vibrating. */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int vibraFrequency;
    private static long vibraUntil;

    private DeviceControl() {
    }

    /**
     * Any frequency and duration are taken here. The Nokia API throws for a frequency outside 0 to
     * 100.
     */
    public static void startVibra(int freq, long duration) {
        vibraFrequency = freq;
        vibraUntil = System.currentTimeMillis() + duration;
    }

    public static void stopVibra() {
        vibraUntil = 0;
    }
}
