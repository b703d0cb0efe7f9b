/*
 * An abstract dialog base that obtains a picture from the camera or the album through PicHelper,
 * compresses it and hands the resulting file to subclasses. takePicture builds options pointing at
 * a cache-directory file named from the current time, with a 200 by 200 crop size, and registers
 * this dialog as the listener. onPicTaken passes the Uri to handlePicUri, whose compression result
 * goes to onPicFileReady or, on error, to onTakePicFailed.
 */
package com.cn.melritia.dialog.base;

import android.content.Context;
import android.net.Uri;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.helper.PicHelper;
import com.cn.melritia.util.FileUtils;
import com.cn.bravatix.pic.PicListener;
import com.cn.bravatix.pic.PicOptions;
import com.cn.bravatix.util.TimeUtil;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 拍照弹窗的扩展
 */
public abstract class DialogPicBase extends DialogBase implements PicListener {

    public DialogPicBase(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The output file lives in the app cache directory and is named by getPicFileName, which
     * subclasses may override. The flag selects the camera when true and the album when false.
     */
    private PicOptions buildPicOptions(boolean takeTypeCamera) {
        File mFile;
        String externalCacheDir = FileUtils.getCacheDir(getContext());
        //本地图片文件路径
        mFile = new File(externalCacheDir, getPicFileName());
        PicOptions.Builder builder = PicOptions.builder();
        builder.setFile(mFile);
        builder.setTakeTypeCamera(takeTypeCamera);
        //裁剪尺寸
        builder.setWidth(200);
        builder.setHeight(200);
        PicOptions picOptions = builder.build();
        return picOptions;
    }

    /**
     * 拍照
     *
     * @param takeTypeCamera true 拍照 or false 选择
     */
    public void takePicture(boolean takeTypeCamera) {
        // This dialog receives the outcome through the PicListener callbacks onPicTaken and
        // onTakePicFailed.
        PicHelper.INSTANCE.takePicToPhotoAlbum(getContext(), buildPicOptions(takeTypeCamera), this);
    }

    public String getPicFileName() {
        //本地图片文件名称
        String mFileName = TimeUtil.INSTANCE.formatCurrentTime() + ".jpg";
        return mFileName;
    }

    @Override
    public void onTakePicFailed() {
        NSLogUtils.INSTANCE.e("takePic--fail");
    }

    /**
     * 获取图片成功回调
     */
    @Override
    public void onPicTaken(Uri uri) {
        NSLogUtils.INSTANCE.i("takePic--uri", uri);
        handlePicUri(uri);
    }

    public void handlePicUri(Uri uri) {
        // A null Uri is ignored without calling onTakePicFailed.
        if (uri == null) return;
        // No scheduler is chosen here, so the callbacks run on whatever thread compressBitmap
        // emits on. A compression error is routed to onTakePicFailed.
        PicHelper.INSTANCE.compressBitmap(uri)
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        onPicFileReady(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onTakePicFailed();
                    }
                });
    }

    /**
     * Receives the compressed image file after a successful capture or pick.
     */
    public abstract void onPicFileReady(File file);
}
