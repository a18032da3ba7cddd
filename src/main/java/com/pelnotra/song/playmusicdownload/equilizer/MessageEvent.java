package com.pelnotra.song.playmusicdownload.equilizer;

/**
 * An EventBus message between the player service and its screens: an action name, and for the
 * time updates the elapsed time text and the progress percentage.
 */
public class MessageEvent {
    private String message;
    private String mCurrentTime;
    private int mProgress;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, String currentTime, int progress) {
        this.message = message;
        this.mCurrentTime = currentTime;
        this.mProgress = progress;
    }

    public String getMessage() {
        return message;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }

    public int getmProgress() {
        return mProgress;
    }
}
