/*
 * Supplies a GL interface object to whoever holds an implementation.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.opengles.GL;

interface GlProvider {
	GL getGL();
}
