package org.apache.cordova.gallery;

import java.io.Serializable;

/**
 * 图片实体
 * 
 * One gallery image with its paths; isSelected starts false.
 * */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
