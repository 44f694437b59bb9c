/*
 * GL renderer that draws the native water simulation and runs that simulation on a separate
 * SimulationThread. Settings changes arrive as RendererUpdate objects queued from any thread and
 * are applied at the start of the next drawn frame under the renderer's lock, so texture uploads
 * and grid changes happen on the drawing thread. onSurfaceChanged starts a fresh simulation thread
 * and sets the frame rates of the current quality. onSurfaceLost and reset stop that thread and
 * clear running, which also stops drawing and touch ripples until onSurfaceCreated or
 * onSurfaceResumed sets running again.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;

import com.zenlera.realwater.Water;
import com.zalrerio.live.water.touch.wallpaper.render.GlEngine;
import com.zalrerio.live.water.touch.wallpaper.render.TextureCache;
import com.zalrerio.live.water.touch.wallpaper.render.TextureEntry;
import com.zalrerio.live.water.touch.wallpaper.render.TouchRenderer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class WaterRenderer
        implements TouchRenderer
{
    /**
     * Quality levels for the wallpaper
     */
    private final static Size QUALITY_LEVELS[] = new Size[] {
            new Size(1296, 28),
            new Size(1600, 32),
            new Size(2116, 36)
    };

    /**
     * Resource loader/storage object
     */
    private TextureCache resourceLoader;

    private String backgroundName;

    /**
     * The <code>Water</code> instance
     */
    private Water water;

    private boolean initialized = false;

    /**
     * The screen width
     */
    private int width;

    /**
     * The screen height
     */
    private int height;

    /**
     * The current quality of the wallpaper (represents the grid size)
     */
    private Size currentQuality = QUALITY_LEVELS[QUALITY_LEVELS.length - 1];

    /**
     * Pending state changes, like background/quality/auto ripples setting changes
     */
    private Queue<RendererUpdate> pendingUpdates = new ConcurrentLinkedQueue<>();

    /**
     * The simulation thread object
     */
    private SimulationThread simulationThread = null;

    /**
     * Volatile because onTouch reads it without the lock.
     */
    private volatile boolean running = true;

    private GlEngine frameController;

    public WaterRenderer(Water water, TextureCache resourceLoader, final String background, int quality, GlEngine fpsAware)
    {
        this.resourceLoader = resourceLoader;
        this.water = water;
        this.backgroundName = background;
        // setQuality runs before frameController is assigned; that works only because
        // applyFrameRates does nothing while no simulation thread exists.
        setQuality(quality);
        this.frameController = fpsAware;
    }

    @Override
    public synchronized final void onDrawFrame(GL10 gl)
    {
        if (running)
        {
            // Each update is applied once and removed, and updates queued while the loop drains
            // the queue run in this same frame.
            while (!pendingUpdates.isEmpty()) {
                pendingUpdates.poll().apply(this);
            }
            
            water.render();
        }
    }

    @SuppressWarnings("boxing")
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height)
    {
        synchronized (this)
        {
            if (running)
            {
                // stop the animation thread
                stopSimulation();

                Configuration currentConfig = LiveWallpaperService.getConfiguration();
                this.width = width;
                this.height = height;
                // The orientation comes from the service's configuration; when there is none
                // because no service exists yet, the screen counts as portrait.
                water.init(width, height, (currentConfig != null ? currentConfig.orientation : Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT);

                // create a new animation thread
                if (simulationThread != null) {
                    stopSimulation();
                }

                if (simulationThread == null)
                {
                    simulationThread = new SimulationThread(water);
                    simulationThread.start();
                }
                // apply the frame rates of the current quality
                applyFrameRates(currentQuality.renderFps, currentQuality.fps);
            }
        }
    }

    private void applyFrameRates(final int fps, int simulationFps)
    {
        Log.d("Setting render fps to: ", "" + fps);

        // Both rates change only while a simulation thread exists; otherwise they are applied when
        // onSurfaceChanged starts one.
        if (simulationThread != null) {
            frameController.setFrameRate(fps);
            simulationThread.setFps(simulationFps);
        }
    }

    private void stopSimulation()
    {
        if (simulationThread != null)
        {
            simulationThread.requestStop();
            try
            {
                // Waits until the thread has finished its current step and frame wait, so no step
                // runs after stopSimulation returns.
                simulationThread.join();
            }
            catch (InterruptedException e)
            {
                Log.e("LiveMyRenderer", "stopSimulation exception: " + e.getMessage());
            }

            simulationThread = null;
        }
    }

    @Override
    public final synchronized void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        running = true;

        // Cached textures are cleared, and the background and env textures are uploaded again for
        // the new surface.
        resourceLoader.deleteAll();

        final TextureEntry bgTexture = currentBackground();
        water.initOpenGLResources(
                bgTexture.upload(),
                bgTexture.getWidth(),
                bgTexture.getHeight(),
                resourceLoader.getTextureHandle("env")
        );

        // The first surface keeps the freshly started simulation, and each later surface resets
        // it.
        if (initialized)
        {
            water.resetSimulation();
        }
        else
        {
            initialized = true;
        }
    }

    @Override
    public final void onTouch(MotionEvent event)
    {
        // No lock is taken here, so touches reach Water directly; Water's own synchronized methods
        // keep them apart from steps and rendering.
        if (running && water != null) try {
            // Touch coordinates are scaled to the range 0 to 1 and mirrored: with width 1080, x
            // 270 gives 1 - 0.25 = 0.75.
            water.addRipple(1.0F - event.getX() / this.width, 1.0F - event.getY() / this.height, event.getEventTime());
        } catch(IllegalArgumentException e) {
            Log.d("error", "error");
        }
    }

    @Override
    public final synchronized void onSurfaceLost()
    {
        running = false;
        // onSurfaceResumed only sets running again, and a new simulation thread starts in the next
        // onSurfaceChanged.
        stopSimulation();
    }

    @Override
    public final synchronized void onSurfaceResumed()
    {
        running = true;
    }


    /**
     * Queues a state change to be applied on the next drawn frame, unless it is already pending.
     */
    public final void queueUpdate(RendererUpdate update)
    {
        // The callbacks don't override equals, so this matches by identity. Because the service
        // holds one of each, repeated changes collapse into one entry that applies the latest
        // value of its field.
        if (!pendingUpdates.contains(update)) {
            pendingUpdates.add(update);
        }
    }

    private TextureEntry currentBackground()
    {
        // Falls back to the built-in leaves texture when the cache gives handle 0 for the stored
        // name.
        return resourceLoader.getTextureHandle(backgroundName) == 0 ? resourceLoader.getEntry("leaves") : resourceLoader.getEntry(backgroundName);
    }

    public final synchronized void setBackground(final String background)
    {
        Log.d("Changing bg  ", "" + background);
        if (running && background != null) {
            backgroundName = background;

            resourceLoader.deleteAll();
            final TextureEntry bgTexture = currentBackground();
            water.initOpenGLResources(
                    bgTexture.upload(),
                    bgTexture.getWidth(),
                    bgTexture.getHeight(),
                    resourceLoader.getTextureHandle("env")
            );
        }
    }

    public final synchronized void setQuality(int quality)
    {
        Log.d("Changing quality to: ", "" + quality);
        int len = QUALITY_LEVELS.length;

        // Out-of-range values pick the middle level: with 3 levels, 3/2 + 3%2 = 2, which is index
        // 1.
        if (quality <= 0 || quality > len) quality = len / 2 + (len % 2);
        this.currentQuality = QUALITY_LEVELS[quality - 1];

        applyFrameRates(this.currentQuality.renderFps, this.currentQuality.fps);

        water.changeGridSize(this.currentQuality.gridSize);
    }


    public final synchronized void setAutoRipples(final boolean autoRipples)
    {
        Log.d("Setting a ", "" + autoRipples);

        water.setAutoRipples(autoRipples);
    }

    public final synchronized void reset()
    {
        // running stays false after a reset, so frames and touches are ignored until the surface
        // is created or resumed.
        running = false;
        stopSimulation();
        water.resetSimulation();
    }

}
