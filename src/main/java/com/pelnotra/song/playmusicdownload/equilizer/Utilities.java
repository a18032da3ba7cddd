package com.pelnotra.song.playmusicdownload.equilizer;

/**
 * Text and number conversions for the equalizer labels and the player's time line.
 */
public class Utilities {

    /**
     * The label of a band in Hz: 60 gives "60Hz", 14000 gives "14kHz".
     */
    public static String changerTitleNumberHZ(int hz) {
        if (hz < 1000) {
            return hz + "Hz";
        }
        return (hz / 1000) + "kHz";
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String secondsText = (seconds < 10 ? "0" : "") + seconds;
        if (hours > 0) {
            return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + secondsText;
        }
        return minutes + ":" + secondsText;
    }

    /**
     * The share of the song played, 0 to 100.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in ms that a progress of 0 to 100 stands for.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
