/*
 * An empty class with no fields or methods, so whatever it can do comes only from Object.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

class ThreadLockMarker {
}
