package com.lantefen.helpdroid.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Inactivity lock: once started, it runs its action once on the main thread after the timeout,
 * unless it is restarted or stopped first.
 */
public class ScreenLocker {

    private static ScreenLocker sScreenLocker;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLock = this::lock;
    private Runnable mAction;
    private int mTimeout;
    private boolean mRunning;

    private ScreenLocker() {
    }

    public static synchronized ScreenLocker getInstance() {
        if (sScreenLocker == null)
            sScreenLocker = new ScreenLocker();
        return sScreenLocker;
    }

    /**
     * Set the timeout and the action; the locker is not started.
     *
     * @param timeout the inactivity timeout in milliseconds.
     * @param action  what to run when the timeout passes.
     */
    public void init(int timeout, Runnable action) {
        mTimeout = timeout;
        mAction = action;
    }

    /**
     * Start counting the timeout from now.
     */
    public void start() {
        mHandler.removeCallbacks(mLock);
        mHandler.postDelayed(mLock, mTimeout);
        mRunning = true;
    }

    /**
     * Stop counting; the action does not run.
     */
    public void stop() {
        mHandler.removeCallbacks(mLock);
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Start counting again from now with the given timeout.
     *
     * @param timeout the inactivity timeout in milliseconds.
     */
    public void restart(int timeout) {
        mTimeout = timeout;
        start();
    }

    private void lock() {
        mRunning = false;
        mAction.run();
    }
}
