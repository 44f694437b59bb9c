/*
 * Carries one touch event to the render thread. prepare stores the renderer and event, and run
 * delivers them through onTouch and then puts this task back in the pool it came from, so prepare
 * must come before each run.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.view.MotionEvent;

import java.util.Queue;

class TouchEventTask implements Runnable {

	final LiveWallpaperService service;
	
	private TouchRenderer renderer;
	private MotionEvent event;
	private final Queue<TouchEventTask> pool;

	public TouchEventTask(LiveWallpaperService service, Queue<TouchEventTask> pool) {
		this.service = service;
		this.pool = pool;
	}

	public final void prepare( TouchRenderer renderer,
			MotionEvent event) {
		this.renderer = renderer;
		this.event = event;
	}

	public final void run() {
		this.renderer.onTouch(this.event);
		this.pool.add(this);
	}
}
