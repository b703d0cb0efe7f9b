/*
 * Holds one falling sprite's state for the festival view: its bitmap, the vertical path it
 * follows, and its progress along that path, which the view advances each frame.
 */
package com.cn.melritia.widget.BFestival;

import android.graphics.Bitmap;
import android.graphics.Path;

public class BFestival {
	private Bitmap bitmap;
	private Path path;
	private float progress;
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public float getProgress() {
		return progress;
	}
	
	public Path getPath() {
		return path;
	}
	
	public void setPath(Path path) {
		this.path = path;
	}
	
	public void setProgress(float progress) {
		this.progress = progress;
	}

}
