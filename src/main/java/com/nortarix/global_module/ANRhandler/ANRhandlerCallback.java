package com.nortarix.global_module.ANRhandler;

/**
 * Posted to the supervised looper: when the looper runs it, it marks itself called and wakes the
 * supervisor that waits on it.
 */
class ANRhandlerCallback implements Runnable {

    private boolean mCalled;

    @Override
    public synchronized void run() {
        mCalled = true;
        notifyAll();
    }

    synchronized boolean isCalled() {
        return mCalled;
    }
}
