/*
 * A static slot that carries the bitmap from one activity to the next, outside the intent.
 */
package com.telnodor.jobaka;

import android.graphics.Bitmap;

/**
 * Holds the picture that MainActivity's Done hands to ShareActivity.
 */
public class Utils {

    public static Bitmap bitmap;
}
