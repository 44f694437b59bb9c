/*
 * Java side of the native library that holds the water simulation and draws it. Every method is
 * native and synchronized on the instance, so simulation steps, rendering and touch ripples from
 * different threads never run at the same time.
 */
package com.zenlera.realwater;

public class Water {

    public synchronized native void nextStep();

    public synchronized native void changeGridSize(int gridSize);

    public synchronized native void init(int width, int height, boolean portrait);

    public synchronized native void initOpenGLResources(
	    int texture,
	    int textureWidth,
	    int textureHeight,
	    int cubemapTexture);

    public synchronized native void render();

    public synchronized native void addRipple(float x, float y, long time);


    public synchronized native void setAutoRipples(boolean autoRipples);

    public synchronized native void resetSimulation();


    static {
        System.loadLibrary("live");
    }
}
