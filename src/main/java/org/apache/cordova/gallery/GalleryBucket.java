/*
 * Holds one named group of images, with a count starting at zero.
 */
package org.apache.cordova.gallery;

import java.util.List;

public class GalleryBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
