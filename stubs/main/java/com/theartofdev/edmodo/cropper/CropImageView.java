/*
 * Stand-in for the image cropper library (not served here): only the guideline setting the app
 * passes.
 */
package com.theartofdev.edmodo.cropper;

/**
 * Not a view here, unlike the library's FrameLayout.
 */
public final class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private CropImageView() {
    }
}
