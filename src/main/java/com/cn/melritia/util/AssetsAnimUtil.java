/*
 * Loads a directory of image frames from the app's assets as bitmaps and assembles them into a
 * one-shot frame animation. loadFrames lists the file names, sorts them with a comparator chosen
 * by needPlay, decodes each file in that order and keeps only the frames that decoded.
 * buildFrameAnimation then picks bitmaps from that list using a comma-separated sequence of
 * 1-based indices, each shown for the same duration.
 */
package com.cn.melritia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资源文件动画工具
 */

public class AssetsAnimUtil {

    /**
     * These are 1-based indices for buildFrameAnimation's anim argument, so the frame list must
     * hold at least 21 bitmaps.
     */
    public static String DEFAULT_FRAME_SEQUENCE="1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21";

    public static List<Bitmap> loadFrames(String assetDir, boolean needPlay) {
        BitmapFactory.Options options = createDecodeOptions();
        List<Bitmap> frames = new ArrayList<>();
        String[] files = listFrameFiles(assetDir, needPlay);
            for (int i=0;i<files.length;i++){
                NSLogUtils.INSTANCE.iTag("NSLogEffects", files[i]);
                Bitmap bitmap = null;
                InputStream is =null;
                try {
                    is = MelritiaApplication.getInstance().getAssets().open(assetDir + "/" + files[i]);
                    // needPlay selects both the decoder used here and the sort order used in
                    // listFrameFiles.
                    if (needPlay) {
                        bitmap= DecodeUtils.decodeStream(is, options);
                    }else {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                    NSLogUtils.INSTANCE.iTag("NSLogEffects",bitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    NSLogUtils.INSTANCE.eTag("NSLogEffects",e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    NSLogUtils.INSTANCE.eTag("NSLogEffects",e.getMessage());
                } finally {
                    if (is != null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmap!=null)
                    frames.add(bitmap);
            }

        return frames;
    }

    private static String[] listFrameFiles(String assetDir, boolean needPlay) {
        String[] files = null;
        try {
            files = MelritiaApplication.getInstance().getAssets().list(assetDir);
            if (files!=null){
                // Sorting fixes the frame order, because the asset listing order is not relied on.
                Arrays.sort(files, needPlay?new FileUtils.StepComparator():new FileUtils.StepComparator2Png());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    private static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither=false;
        // A null preferred config lets the decoder choose the bitmap format.
        options.inPreferredConfig=null;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    public static MyFrameAnimation buildFrameAnimation(String anim, int duration, List<Bitmap> bitmaps,
                                                       MyFrameAnimation.OnFrameAnimationListener listener) {
        MyFrameAnimation frameAnimation = new MyFrameAnimation();
        // Set to play once. The listener is attached before any frames are added.
        frameAnimation.setOneShot(true);
        frameAnimation.setOnFrameAnimationListener(listener);
        try {
                String[] frames = anim.split(",");
                for (String frame:frames) {
                    // Index "1" maps to bitmaps.get(0), so "1,2,3" uses the first three loaded
                    // bitmaps.
                    Bitmap bitmap = bitmaps.get(Integer.parseInt(frame) - 1);
                    if (bitmap != null)
                        frameAnimation.addFrame(new BitmapDrawable(MelritiaApplication.getInstance().getResources(), bitmap), duration);
                }

        }catch (Exception e){
            // A non-numeric entry or an out-of-range index ends the loop here. Frames added before
            // it are kept, and the animation is still returned.
            NSLogUtils.INSTANCE.eTag("NSLogEffects",e.getMessage());
        }
        return frameAnimation;
    }
}
