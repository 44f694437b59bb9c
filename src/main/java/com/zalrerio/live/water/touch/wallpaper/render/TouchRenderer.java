/*
 * GL renderer that also gets surface resume and loss notices and the touch events GlEngine queues
 * to its render thread.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public interface TouchRenderer extends GLSurfaceView.Renderer {
	void onSurfaceResumed();

	void onSurfaceLost();

	void onTouch(MotionEvent event);
}
