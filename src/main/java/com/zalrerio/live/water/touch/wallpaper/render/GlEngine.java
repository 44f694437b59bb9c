/*
 * Wallpaper engine that drives a GL render thread. setRenderer creates and starts the GLThread,
 * and after that the surface, visibility and destroy callbacks forward to it. The config chooser
 * and context factory may only be set before that call; afterwards their setters throw. Touch
 * events travel to the render thread as pooled TouchEventTask objects, which put themselves back
 * in the shared queue after running.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GlEngine extends WallpaperService.Engine {

	final LiveWallpaperService service;
	
	private Queue<TouchEventTask> eventPool;
	private GLThread renderThread;
	private EglConfigChooser configChooser;
	private EglContextFactory contextFactory;
	private EglWindowSurfaceFactory surfaceFactory;

	public GlEngine(LiveWallpaperService service) {
		// The qualified super call binds this inner Engine class to the given service instance.
		service.super();
		this.eventPool = new ConcurrentLinkedQueue<>();
		this.service = service;
		
		// pre-allocated touch tasks, returned to the pool after they run
		for (int i = 0; i < 16; ++i) {
			this.eventPool.add(new TouchEventTask(service, eventPool));
		}
	}

	private void checkNotStarted() {
		if (this.renderThread != null) {
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
	}

	/**
	 * Calls straight through to the render thread, so setRenderer must have run first.
	 */
	final public void setRenderMode(int renderMode) {
		this.renderThread.setRenderMode(renderMode);
	}

	final public void setConfigChooser( EglConfigChooser configChooser) {
		this.checkNotStarted();
		this.configChooser = configChooser;
	}

	final public void setContextFactory(
			EglContextFactory contextFactory) {
		this.checkNotStarted();
		this.contextFactory = contextFactory;
	}

	/**
	 * Call this once, before the surface and visibility callbacks, which do nothing until then.
	 */
	public final void setRenderer( TouchRenderer renderer) {
		this.checkNotStarted();
		// Any factory not set before this call gets its default here.
		if (this.configChooser == null) {
			this.configChooser = new Rgb565ConfigChooser(true);
		}

		if (this.contextFactory == null) {
			this.contextFactory = new DefaultContextFactory();
		}

		if (this.surfaceFactory == null) {
			this.surfaceFactory = new EglWindowSurfaceFactory();
		}

		this.renderThread = new GLThread(renderer, this.configChooser, this.contextFactory, this.surfaceFactory, null);
		this.renderThread.start();
	}

	public void setFrameRate(int frameRate) {
		if (this.renderThread != null) {
			this.renderThread.setFrameRate(frameRate);
		}
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		Log.e("Service called", "service call here");
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.renderThread != null) {
			this.renderThread.requestExitAndWait();
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder mSurfaceHolder, int format,
			int w, int h) {
		if (this.renderThread != null) {
			this.renderThread.setSize(w, h);
		}
		super.onSurfaceChanged(mSurfaceHolder, format, w, h);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder mSurfaceHolder) {
		if (this.renderThread != null) {
			this.renderThread.setSurface(mSurfaceHolder);
		}
		super.onSurfaceCreated(mSurfaceHolder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder mSurfaceHolder) {
		if (this.renderThread != null) {
			this.renderThread.releaseSurface();
		}
		super.onSurfaceDestroyed(mSurfaceHolder);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// When all 16 tasks are in flight, the event is dropped rather than a new task being
		// allocated.
		TouchEventTask task = eventPool.poll();
		if (task != null) {
			if (this.renderThread != null) {
				task.prepare(this.renderThread.getRenderer(), event);
				this.renderThread.queueEvent(task);
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Becoming visible resumes the render thread and becoming hidden pauses it; before
		// setRenderer neither happens.
		if(this.renderThread != null && visible)
		{
			this.renderThread.onResume();
		}else if(this.renderThread != null)
		{
			this.renderThread.onPause();
		}
		super.onVisibilityChanged(visible);
	}
}
