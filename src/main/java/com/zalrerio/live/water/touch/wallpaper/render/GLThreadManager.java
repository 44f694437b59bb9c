package com.zalrerio.live.water.touch.wallpaper.render;

/**
 * Each manager belongs to one GLThread and records EGL ownership in its eglOwner. GLThread waits
 * on this lock, so notifyAll wakes it.
 */
class GLThreadManager {
    final GLThread glThread;

    GLThreadManager(GLThread gLThread) {
        this.glThread = gLThread;
    }

    public final synchronized void releaseThread(GLThread gLThread) {
        gLThread.exitRequested = true;
        if (this.glThread.eglOwner == gLThread) {
            this.glThread.eglOwner = null;
        }
        notifyAll();
    }

    /**
     * Succeeds when no thread owns EGL or the caller already does.
     */
    public final synchronized boolean tryAcquire(GLThread gLThread) {
        boolean z;
        if (this.glThread.eglOwner == gLThread || this.glThread.eglOwner == null) {
            this.glThread.eglOwner = gLThread;
            notifyAll();
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    public final synchronized void releaseEglOwner(GLThread gLThread) {
        if (this.glThread.eglOwner == gLThread) {
            this.glThread.eglOwner = null;
        }
        notifyAll();
    }
}
