package org.apache.cordova.gallery;

import java.io.Serializable;

/**
 * 图片实体
 * 
 * */
public class ImageItem implements Serializable {
	/**
	 * One gallery image with its paths; isSelected starts false.
	 */
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
