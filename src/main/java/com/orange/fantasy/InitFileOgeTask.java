package com.orange.fantasy;

/**
 * The worker that startGame starts: prepares the game files off the UI thread.
 */
class InitFileOgeTask implements Runnable {
    private final MainActive activity;

    InitFileOgeTask(MainActive activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stored before posting, since callers wait for initFileOge to leave -1.
        activity.initFileOge = activity.initFileOge();
        activity.handlerstart.sendEmptyMessage(activity.initFileOge);
    }
}
