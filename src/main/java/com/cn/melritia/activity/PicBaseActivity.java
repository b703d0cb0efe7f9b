/*
 * Abstract base for screens that let the user take a photo or pick one from the gallery through
 * PicHelper and get back a compressed file. Both paths build PicOptions with a new cache-directory
 * .jpg named after the formatted current time, a 200 by 200 size and an optional circle crop, and
 * pass this activity as the PicListener. onPicTaken sends the returned uri to processPicUri. It
 * compresses the uri and calls the subclass's onPicFileReady, or onTakePicFailed on error. The
 * compression subscription is disposed in onDestroy.
 */
package com.cn.melritia.activity;

import android.net.Uri;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogSelectPic;
import com.cn.melritia.dialog.DialogSelectPicNew;
import com.cn.melritia.helper.PicHelper;
import com.cn.melritia.util.FileUtils;
import com.cn.bravatix.pic.PicListener;
import com.cn.bravatix.pic.PicOptions;
import com.cn.bravatix.util.TimeUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 图片基础Activity
 * <p>{@link PicHelper#instance}图片封装类</p>
 */
public abstract class PicBaseActivity extends YActivity implements PicListener {

	/**
	 * Holds the latest compression subscription so onDestroy can dispose it; each processPicUri
	 * call replaces it.
	 */
	private Disposable disposable = null;

	private PicOptions buildPicOptions(boolean isCircle) {
		File file = new File(FileUtils.getCacheDir(this), TimeUtil.INSTANCE.formatCurrentTime() + ".jpg");
		PicOptions.Builder builder = PicOptions.builder();
		builder.setFile(file);
		builder.setCircle(isCircle);
		builder.setWidth(200);
		builder.setHeight(200);
		return builder.build();
	}

	private void disposeSubscription() {
		if (disposable!=null){
			disposable.dispose();
		}
	}

	/**
	 * isNewDialog chooses between two dialog classes; both send the camera choice to takePhoto and
	 * the gallery choice to pickFromGallery with the same isCircle.
	 */
	public void showSelectPicDialog(boolean isNewDialog, final boolean isCircle) {
		if (isNewDialog) {
			new DialogSelectPicNew(this, R.style.Theme_dialog, new DialogSelectPicNew.OnSelectPicListener() {
				@Override
				public void onTakePicture() {
					takePhoto(isCircle);
				}

				@Override
				public void onChoosePicture() {
					pickFromGallery(isCircle);
				}
			}).show();
		} else {
			new DialogSelectPic(this, R.style.Theme_dialog, new DialogSelectPic.OnSelectPicListener() {
				@Override
				public void onTakePicture() {
					takePhoto(isCircle);
				}

				@Override
				public void onChoosePicture() {
					pickFromGallery(isCircle);
				}
			}).show();
		}
	}

	/**
	 * 拍照
	 *
	 * @param isCirle 是否原形剪切
	 */
	public void takePhoto(boolean isCirle) {
		PicOptions options = buildPicOptions(isCirle);
		PicHelper.INSTANCE.takePicToCamera(this, options, this);
	}

	/**
	 * 从相册中选取图片
	 *
	 * @param isCircle 是否原形剪切
	 */
	public void pickFromGallery(boolean isCircle) {
		PicOptions options = buildPicOptions(isCircle);
		PicHelper.INSTANCE.takePicToPhotoAlbum(this, options, this);
	}

	@Override
	public void onTakePicFailed() {
		NSLogUtils.INSTANCE.e("takePic--fail");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		disposeSubscription();
	}

	public void processPicUri(Uri uri) {
		// A null uri is ignored without calling onTakePicFailed.
		if (uri==null){
			return;
		}
		// The compression result is delivered to onPicFileReady; a failure is reported to onTakePicFailed.
		disposable = PicHelper.INSTANCE.compressBitmap(uri).subscribe(new Consumer<File>() {
			@Override
			public void accept(File file) {
				onPicFileReady(file);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				onTakePicFailed();
			}
		});
	}

	/**
	 * Package-private abstract, so concrete subclasses must be in this package to implement it.
	 */
	abstract void onPicFileReady(File file);

	/**
	 * 获取到图片路径
	 *
	 * @param uri 图片路径
	 */
	@Override
	public void onPicTaken(Uri uri) {
		NSLogUtils.INSTANCE.i("takePic--uri", uri);
		processPicUri(uri);
	}

}
