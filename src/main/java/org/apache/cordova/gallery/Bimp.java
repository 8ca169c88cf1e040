package org.apache.cordova.gallery;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection shared by GalleryActivity and GalleryPlugin: drr holds the chosen image paths in
 * the order chosen; the plug-in reads it and then resets all three.
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static int max = 0;
}
