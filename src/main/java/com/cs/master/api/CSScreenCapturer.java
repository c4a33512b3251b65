package com.cs.master.api;

import android.graphics.Bitmap;

/**
 * Given by the game: a picture of its screen.
 */
public interface CSScreenCapturer {
    /**
     * Implementations reach the SDK through CSMasterBaseSDK.setScreenCapturer.
     */
    Bitmap caputureImage();
}
