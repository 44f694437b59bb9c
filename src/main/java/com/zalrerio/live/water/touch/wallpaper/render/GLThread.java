/*
 * Runs rendering on its own thread: it owns EGL through an EglHelper, waits on its GLThreadManager
 * monitor for a surface, a size, a resume or queued events, and drives the TouchRenderer's create,
 * change and draw callbacks. Callers set flags under the monitor and notify it; the loop reads
 * them, takes or releases EGL, and draws outside the lock, so a caller never waits on a frame.
 * Runnables queued with queueEvent run on this thread between frames. Draws are paced by an
 * FpsLimiter, and the finally block releases the surface and EGL on exit.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class GLThread extends Thread {
    private EglHelper eglHelper;
    private boolean paused;
    private boolean contextCreated;
    /**
     * Set once the loop has released EGL after losing the surface; releaseSurface blocks until it
     * is true.
     */
    private boolean surfaceReleased;
    /**
     * Set by queueEvent so a waiting loop wakes and runs events before drawing.
     */
    private boolean eventPending;
    private boolean hasSurface;
    private SurfaceHolder holder;
    private boolean sizeChanged;
    private ArrayList<Runnable> pendingEvents;
    /**
     * Also set by GLThreadManager.releaseThread when run ends.
     */
    public boolean exitRequested;
    private int width;
    private int height;
    private boolean needsRedraw;
    private int renderMode;
    private TouchRenderer renderer;
    private EglConfigChooser configChooser;
    private EglContextFactory contextFactory;
    private EglWindowSurfaceFactory surfaceFactory;
    private GlProvider glWrapper;
    /**
     * Read and written by GLThreadManager under its own lock to record which thread holds EGL.
     */
    GLThread eglOwner;
    private final FpsLimiter frameLimiter;
    /**
     * The lock and wait object for every flag above except the event list, which is guarded by
     * this thread object.
     */
    private final GLThreadManager monitor;

    {
        // With no size yet the loop waits until setSize gives positive dimensions, and the first
        // frame is marked as a size change.
        sizeChanged = true;
        pendingEvents = new ArrayList<>();
        exitRequested = false;
        width = 0;
        height = 0;
        needsRedraw = true;
        renderMode = 1;
    }

    GLThread(TouchRenderer renderer, EglConfigChooser configChooser, EglContextFactory contextFactory, EglWindowSurfaceFactory surfaceFactory, GlProvider glWrapper) {
        this.monitor = new GLThreadManager(this);
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
        this.frameLimiter = new FpsLimiter(26);
        this.frameLimiter.enableLowPower();
    }

    /**
     * Called with the monitor held. Drops the surface and gives up ownership but keeps the
     * context, so a resume can reuse it; the flag makes a second call do nothing.
     */
    private void releaseEgl() {
        if (this.contextCreated) {
            this.contextCreated = false;
            this.eglHelper.releaseSurface();
            this.monitor.releaseEglOwner(this);
        }
    }

    private void guardedRun() throws InterruptedException {
        Log.d("guardedRun", "guardedRun");
        this.eglHelper = new EglHelper(this.configChooser, this.contextFactory, this.surfaceFactory, this.glWrapper);
        // Both start true so the first draw runs onSurfaceCreated and then onSurfaceChanged.
        boolean surfaceChangePending = true;
        boolean surfaceCreatePending = true;
        // Stays null until the first createGL and is then reused by frames that make no new
        // surface.
        GL10 gl = null;
        try {
            renderLoop:
            while (!shouldExit()) {
                boolean eglInitialized;
                boolean createSurface;
                int frameWidth;
                int frameHeight;
                boolean runEvents;
                // Wait until there is something to draw on or queued events to run.
                synchronized (this.monitor) {
                    eglInitialized = false;
                    while (true) {
                        // Pausing or losing the surface releases EGL before any exit check, and EGL
                        // is taken again only once resumed. The surfaceReleased notify wakes a
                        // thread blocked in releaseSurface.
                        if (this.paused) {
                            releaseEgl();
                        }
                        if (!this.hasSurface) {
                            if (!this.surfaceReleased) {
                                releaseEgl();
                                this.surfaceReleased = true;
                                this.monitor.notifyAll();
                            }
                        } else if (!this.paused && !this.contextCreated && this.monitor.tryAcquire(this)) {
                            this.contextCreated = true;
                            this.eglHelper.initialize();
                            this.needsRedraw = true;
                            eglInitialized = true;
                        }
                        if (this.exitRequested) {
                            return;
                        }
                        // Events win over drawing: the pass takes them with zero frame size and
                        // skips every surface step.
                        if (this.eventPending) {
                            this.eventPending = false;
                            runEvents = true;
                            createSurface = false;
                            frameHeight = 0;
                            frameWidth = 0;
                            break;
                        }
                        // Drawing needs a surface, a context, resumed state and a positive size;
                        // otherwise the thread sleeps until a setter notifies.
                        if (this.paused || !this.hasSurface || !this.contextCreated || this.width <= 0 || this.height <= 0) {
                            this.monitor.wait();
                            continue;
                        }
                        createSurface = this.sizeChanged;
                        frameWidth = this.width;
                        frameHeight = this.height;
                        this.sizeChanged = false;
                        this.needsRedraw = false;
                        // A surface that came back after a release forces a new window surface and
                        // wakes a caller waiting in releaseSurface.
                        if (this.hasSurface && this.surfaceReleased) {
                            this.surfaceReleased = false;
                            this.monitor.notifyAll();
                            createSurface = true;
                        }
                        runEvents = false;
                        break;
                    }
                }
                // Events run one at a time outside the monitor, each taken under this object's
                // lock; an empty queue returns to the top of the loop, and an exit seen between
                // events ends the thread.
                if (runEvents) {
                    do {
                        Runnable event = takeEvent();
                        if (event == null) {
                            continue renderLoop;
                        }
                        event.run();
                    } while (!shouldExit());
                    return;
                }
                // Fresh EGL has no surface yet, so it forces both a new window surface and
                // onSurfaceCreated.
                if (eglInitialized) {
                    createSurface = true;
                    surfaceCreatePending = true;
                }
                // A new window surface is always followed by onSurfaceChanged with the current
                // size.
                if (createSurface) {
                    gl = (GL10) this.eglHelper.createGL(this.holder);
                    surfaceChangePending = true;
                }
                if (surfaceCreatePending) {
                    this.renderer.onSurfaceCreated(gl, this.eglHelper.eglConfig);
                    surfaceCreatePending = false;
                }
                if (surfaceChangePending) {
                    this.renderer.onSurfaceChanged(gl, frameWidth, frameHeight);
                    surfaceChangePending = false;
                }
                // The frame limiter paces the draws at the rate setFrameRate sets. A frame that is
                // not yet due is skipped after a short nap, so the loop still sees pauses and events.
                if (frameWidth > 0 && frameHeight > 0 && this.frameLimiter.waitForFrame()) {
                    this.renderer.onDrawFrame(gl);
                    this.eglHelper.swapBuffers();
                }
            }
        } finally {
            // Runs on a normal exit and on any exception, releasing the surface first and then the
            // context and display.
            synchronized (this.monitor) {
                releaseEgl();
                this.eglHelper.finish();
            }
        }
    }

    /**
     * Reading under the monitor makes a flag set by another thread visible here.
     */
    private boolean shouldExit() {
        synchronized (this.monitor) {
            return this.exitRequested;
        }
    }

    /**
     * First in, first out, using the same lock as queueEvent.
     */
    private Runnable takeEvent() {
        synchronized (this) {
            return this.pendingEvents.size() > 0 ? this.pendingEvents.remove(0) : null;
        }
    }

    public final TouchRenderer getRenderer() {
        return this.renderer;
    }

    /**
     * Only 0 and 1 are accepted, anything else throws; setting 1 wakes the loop.
     */
    public final void setRenderMode(int renderMode) {
        if (renderMode < 0 || renderMode > 1) {
            throw new IllegalArgumentException("renderMode");
        } else {
            synchronized (this.monitor) {
                this.renderMode = renderMode;
                if (renderMode == 1) {
                    this.monitor.notifyAll();
                }
            }
        }
    }

    /**
     * Marks a size change so the next frame builds a new window surface and reports these
     * dimensions; a zero or negative side keeps the loop waiting.
     */
    public final void setSize(int width, int height) {
        synchronized (this.monitor) {
            this.width = width;
            this.height = height;
            this.sizeChanged = true;
            this.monitor.notifyAll();
        }
    }

    /**
     * The holder is written before the lock is taken; releasing the monitor after setting
     * hasSurface makes it visible to the loop, which reads the holder only after seeing
     * hasSurface.
     */
    public final void setSurface(SurfaceHolder surfaceHolder) {
        this.holder = surfaceHolder;
        synchronized (this.monitor) {
            this.hasSurface = true;
            this.monitor.notifyAll();
        }
    }

    /**
     * Locks this object and then the monitor; the loop takes them one at a time, never in the
     * other order. The runnable runs later on the GL thread.
     */
    public final void queueEvent(Runnable runnable) {
        synchronized (this) {
            this.pendingEvents.add(runnable);
            synchronized (this.monitor) {
                this.eventPending = true;
                this.monitor.notifyAll();
            }
        }
    }

    /**
     * Blocks the caller until the loop reports the surface released, the thread has died, or exit
     * was requested.
     */
    public final void releaseSurface() {
        synchronized (this.monitor) {
            this.hasSurface = false;
            this.monitor.notifyAll();
            while (!this.surfaceReleased && isAlive() && !this.exitRequested) {
                try {
                    this.monitor.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Passed straight to the limiter without the monitor.
     */
    public final void setFrameRate(int fps) {
        this.frameLimiter.setTargetFps(fps);
    }

    /**
     * The renderer callback runs on the caller's thread while the monitor is held; EGL itself is
     * released by the loop on its next pass.
     */
    public final void onPause() {
        synchronized (this.monitor) {
            this.paused = true;
            this.monitor.notifyAll();
            this.renderer.onSurfaceLost();
        }
    }

    public final void onResume() {
        synchronized (this.monitor) {
            this.paused = false;
            this.needsRedraw = true;
            this.monitor.notifyAll();
            if (this.renderer != null) {
                this.renderer.onSurfaceResumed();
            }
        }
    }

    /**
     * The join happens outside the lock so the loop can take the monitor, see the flag and finish.
     */
    public final void requestExitAndWait() {
        synchronized (this.monitor) {
            this.exitRequested = true;
            this.monitor.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void run() {
        // The name carries the thread id, so each instance is told apart in logs.
        setName("LiveGLThread " + getId());
        try {
            guardedRun();
        } catch (InterruptedException e) {
        } finally {
            this.monitor.releaseThread(this);
        }
    }
}
