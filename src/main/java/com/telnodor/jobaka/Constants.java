/*
 * Shared string keys for intent extras and preferences, plus the label prefix for bundled grid
 * images.
 */
package com.telnodor.jobaka;

/**
 * Global constant file.
 */

public class Constants {

    public static final String TAG_TEXT  = "text";
    public static final String TAG_COLOR = "color";
    public static final String TAG_HEADER  = "HEADER";
    public static final String TAG_ISFIRST  = "isFirst";
    public static final String TAG_IMAGE = "Image";

}
