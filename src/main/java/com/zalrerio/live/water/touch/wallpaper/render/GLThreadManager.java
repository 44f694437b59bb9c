/*
 * Serves as the lock and wait object for one GLThread and records in that thread's eglOwner field
 * which thread holds EGL. tryAcquire grants ownership when it is free or already held by the
 * caller, releaseEglOwner gives it back, and releaseThread also marks the thread as exiting; each
 * wakes all waiters.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

class GLThreadManager {
    final GLThread glThread;

    GLThreadManager(GLThread glThread) {
        this.glThread = glThread;
    }

    public final synchronized void releaseThread(GLThread thread) {
        thread.exitRequested = true;
        if (this.glThread.eglOwner == thread) {
            this.glThread.eglOwner = null;
        }
        notifyAll();
    }

    public final synchronized boolean tryAcquire(GLThread thread) {
        if (this.glThread.eglOwner == thread || this.glThread.eglOwner == null) {
            this.glThread.eglOwner = thread;
            notifyAll();
            return true;
        }
        return false;
    }

    public final synchronized void releaseEglOwner(GLThread thread) {
        if (this.glThread.eglOwner == thread) {
            this.glThread.eglOwner = null;
        }
        notifyAll();
    }
}
