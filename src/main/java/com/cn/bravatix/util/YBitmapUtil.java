/*
 * Compresses images for storage or upload, measuring size in kilobytes of encoded JPEG rather than
 * in memory. compressImageToFile loads a bitmap from a content Uri and shrinks its dimensions
 * through scaleBitmap when its full-quality JPEG exceeds a limit. It then writes the result to a
 * file and returns a 150×150 thumbnail. compressToBytes keeps the dimensions and lowers JPEG
 * quality step by step until the encoded bytes fit.
 */
package com.cn.bravatix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.cn.selvenor.util.NSLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class YBitmapUtil {

    /**
     * 根据质量压缩图片
     *
     * @param imgUri    原图
     * @param picFile   压缩后的图片
     * @param maxSize   目标图片的最大质量,单位：KB
     * @param quality   压缩的质量差【0-100】
     */
    public static Bitmap compressImageToFile(Context context,Uri imgUri, File picFile, int quality,double maxSize) {
        Bitmap result = null;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes at quality 100 only to measure the size; these bytes are then discarded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int length = out.toByteArray().length;
            double currentSize = length / 1024.0;
            if (currentSize > maxSize) {
                // JPEG size grows roughly with pixel area, so dividing each side by √times aims at
                // maxSize: 400 KB with a maxSize of 100 gives times 4, so both sides are halved.
                double times = currentSize / maxSize;
                //将宽高进行1/√times的压缩
                bitmap = scaleBitmap(bitmap,bitmap.getWidth() / Math.sqrt(times), bitmap.getHeight() / Math.sqrt(times));
            }
            // 保存图片
            FileOutputStream out2 = new FileOutputStream(picFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out2)) {
                out2.flush();
                out2.close();
            }
            // 生成的缩略图大小为 150*150
            result = ThumbnailUtils.extractThumbnail(bitmap, 150, 150);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }catch (OutOfMemoryError error){
            error.printStackTrace();
            NSLogUtils.INSTANCE.e("压缩图片--OutOfMemoryError", error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.e("压缩图片--Exception", e.getMessage());
        }


        // Null when loading, scaling or writing failed, including when memory ran out, since both
        // catch blocks only log.
        return result;
    }

    /**
     * 将图片按照某个比例进行缩放
     *
     * @param bitmap    原图
     * @param dstWidth  目标宽度
     * @param dstHeight 目标高度
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double dstWidth, double dstHeight) throws OutOfMemoryError {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each factor is target size over current size, so 1000 px to 500 px gives 0.5; the final
        // true turns on filtering for a smoother result.
        float scaleWidth = (float) dstWidth / width;
        float scaleHeight = (float) dstHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
    }

    /**
     * 用系统自带的api进行质量压缩
     *
     * @param bm        原始bitmap
     * @param maxSize   压缩后的大小上限,单位：KB
     * @param needRecle 是否需要回收bitmap内存
     * @return 压缩后的字节数据
     */
    public static byte[] compressToBytes(Bitmap bm, int maxSize, boolean needRecle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //mQuality是压缩质量  0-100  100压缩后文件最大
        int mQuality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
        byte[] bytes = baos.toByteArray();
        int length = bytes.length;
        // Integer division: a limit of 100 accepts up to 103423 bytes, because 103423 / 1024 is
        // 100.
        while (length / 1024 > maxSize) {
            baos.reset();//清空baos
            // Quality steps through 100, 90, …, 10, 0; reaching 0 ends the loop even if the bytes
            // are still over the limit.
            mQuality = (mQuality - 10);
            if (mQuality < 0) {
                mQuality = 0;
            }
            bm.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
            bytes = baos.toByteArray();
            length = bytes.length;
            if (mQuality == 0) break;
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Bitmap recycledIfNeeded = bm;
        // When needRecle is set, the caller must not use bm afterwards; the returned bytes do not
        // depend on it.
        if (needRecle) {
            recycledIfNeeded.recycle();
        }
        // The bytes are decoded again only to log the result's size and dimensions.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        NSLogUtils.INSTANCE.i("压缩后图片的大小、宽度、高度、length、quality分别是",
                bitmap.getByteCount() / 1024f / 1024f,
                bitmap.getWidth(),
                bitmap.getHeight(),
                bytes.length / 1024,
                mQuality);
        return bytes;
    }


}
