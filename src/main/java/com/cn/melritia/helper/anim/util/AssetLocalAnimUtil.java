/*
 * Builds frame animations from bitmaps stored in an assets folder named "gift_" plus an effect id.
 * loadAnimation lists and sorts the folder's files, decodes each one and keeps the bitmaps that
 * decoded. buildFrames then turns them into an AnimationDrawable with timing chosen by id: fixed
 * durations, hand-built repeats, or a 1-based index script run through addSequenceFrames.
 * getFrameDuration gives a preset total time per id, and isSpecialEffect reports which ids
 * buildFrames knows.
 */
package com.cn.melritia.helper.anim.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.util.DecodeUtils;
import com.cn.melritia.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetLocalAnimUtil {

    /**
     * Sorting with FileUtils.StepComparator sets the frame order, not the raw listing order. If
     * listing throws, the trace is printed and null is returned.
     */
    private static String[] listAssetFrames(Context context, String folderName) {
        AssetManager assets = context.getAssets();
        String[] list = null;
        try {
            list = assets.list(folderName);
            if (list != null) {
                Arrays.sort(list, new FileUtils.StepComparator());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * A frame that fails with IOException or OutOfMemoryError is logged and left out. Every later
     * bitmap then moves down one index, which shifts the positions that the fixed-index timings
     * and index scripts in buildFrames refer to.
     */
    public static AnimationDrawable loadAnimation(Context context, String effectId) {

        BitmapFactory.Options options = createDecodeOptions(effectId);
        List<Bitmap> bitmapList = new ArrayList<>();

        String folderName = "gift_" + effectId;

        String[] names = listAssetFrames(context, folderName);

        for (int i = 0; i < names.length; i++) {
            NSLogUtils.INSTANCE.iTag("NSLogEffects", "AssetLocalAnimUtil", names[i]);
            Bitmap bitmap = null;
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open(folderName + "/" + names[i]);

                bitmap = DecodeUtils.decodeStream(inputStream, options);

                NSLogUtils.INSTANCE.iTag("NSLogEffects", "AssetLocalAnimUtil==bitmap", bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                NSLogUtils.INSTANCE.eTag("NSLogEffects", "AssetLocalAnimUtil", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                NSLogUtils.INSTANCE.eTag("NSLogEffects", "AssetLocalAnimUtil", e.getMessage());
            }

            if (bitmap != null) {
                bitmapList.add(bitmap);
            }
        }

        List<Bitmap> tempBitmapList = bitmapList;
        return buildFrames(context, effectId, tempBitmapList);
    }


    /**
     * True for exactly the thirteen ids that buildFrames gives timings to; for any other id
     * buildFrames adds no frames and the animation is empty.
     */
    public static boolean isSpecialEffect(String giftId) {
        return "12".equals(giftId) || "9".equals(giftId) || "23".equals(giftId)
                || "160".equals(giftId) || "161".equals(giftId) || "167".equals(giftId)
                || "221".equals(giftId) || "238".equals(giftId) || "345".equals(giftId)
                || "412".equals(giftId) || "135".equals(giftId) || "1".equals(giftId) || "67".equals(giftId);
    }

    /**
     * With inPreferredConfig null the decoder picks the pixel format. For every id except "1",
     * inSampleSize 2 decodes each frame at half width and half height; inJustDecodeBounds ends
     * false, so pixels are still decoded.
     */
    private static BitmapFactory.Options createDecodeOptions(String effectId){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = null;
        options.inPurgeable = true;
        options.inInputShareable = true;

        if (!"1".equals(effectId)) {
            options.inJustDecodeBounds = true;
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
        }

        return options;
    }

    /**
     * The loop gives each bitmap its duration, with some ids adding repeats. Ids handled after the
     * loop instead replay bitmaps by number through addSequenceFrames. An id matched by neither
     * part gets an empty drawable.
     */
    private static AnimationDrawable buildFrames(Context context, String effectId, List<Bitmap> bitmapList){
        AnimationDrawable animationDrawable = new AnimationDrawable();

        for(int i = 0 ; i < bitmapList.size() ; i++){
            Bitmap bitmap = bitmapList.get(i);

            if ("12".equals(effectId)) {
                animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 250);
            } else if ("67".equals(effectId)) {
                animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 333);
            } else if ("23".equals(effectId)) {
                animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 220);
            } else if ("160".equals(effectId)) {
                // Frame 0 plays 200 ms and frame 1 plays 500 ms. After frame 2 is added, the
                // stored frame 1 drawable (500 ms) alternates with frame 2 (200 ms) six times.
                // Three bitmaps give 200 + 500 + 200 + 6 × 700 = 5100 ms, and any further bitmaps
                // append at 200 ms.
                if (i == 0) {
                    animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 200);
                } else if (i == 1) {
                    animationDrawable.addFrame(new BitmapDrawable(context.getResources(),bitmap), 500);
                } else {
                    animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 200);
                    if (i == 2) {
                        Drawable loopFrame = animationDrawable.getFrame(1);
                        for (int j = 0; j < 6; j++) {
                            animationDrawable.addFrame(loopFrame, 500);
                            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 200);
                        }
                    }
                }
            } else if ("161".equals(effectId)) {
                // The last bitmap is left out and the rest play one second each, e.g. five bitmaps
                // give four frames and 4000 ms.
                if (i < bitmapList.size() - 1) {
                    animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 1000);
                }
            } else if ("167".equals(effectId)) {
                animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 250);
                // getFrame(5) is the sixth frame added, so this needs at least six bitmaps. The
                // tail alternates it with the last bitmap six times; seven bitmaps give 19 frames
                // × 250 = 4750 ms.
                if (i == bitmapList.size() - 1) {
                    Drawable loopFrame = animationDrawable.getFrame(5);
                    for (int j = 0; j < 6; j++) {
                        animationDrawable.addFrame(loopFrame, 250);
                        animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 250);
                    }
                }
            } else if ("221".equals(effectId)) {
                // The final bitmap holds 2900 ms and the rest 400 ms, e.g. 25 bitmaps give 24 ×
                // 400 + 2900 = 12500 ms.
                if (i == bitmapList.size() - 1) {
                    animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 2900);
                } else {
                    animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 400);
                }
            }
        }

        // Each script entry is a 1-based bitmap number played at one fixed duration, so repeated
        // numbers loop a range. Here the first two bitmaps alternate over 14 entries at 350 ms,
        // 4900 ms in all.
        if ("345".equals(effectId)) {
            String frameIndex = "1,2,1,2,1,2,1,2,1,2,1,2,1,2";
            addSequenceFrames(context, frameIndex, 350, bitmapList, animationDrawable);
        } else if ("412".equals(effectId)) {
            String frameIndex = "1,2,3,1,2,3,1,2,3," +
                    "4,5,6,7,8,9,10,11,12,13,14,10,11,12,13,14,10,11,12,13,14,10,11,12,13,14," +
                    "15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,30,31,32,33,34,16,17,18,19,20," +
                    "35,36,37,38,39,40,41,42,43,44,45,46,47,48,44,45,46,47,48,16,17,18,19,20," +
                    "49,50,51,52,53,54,55,56,57,58,59,60,61,62,58,59,60,61,62";
            addSequenceFrames(context, frameIndex, 270, bitmapList, animationDrawable);
        } else if ("238".equals(effectId)) {
            String frameIndex = "1,2,3,2,1,2,3,2,1,2,3,2,1,2,3,2,1,2," +
                    "3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32," +
                    "27,28,29,30,31,32,27,28,29,30,31,32,27,28,29,30,31,32,27,28,29,30,31,32,27,28,29,30,31,32";
            addSequenceFrames(context, frameIndex, 236, bitmapList, animationDrawable);
        } else if ("9".equals(effectId)) {
            String frameIndex = "1,2,3,1,2,3,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,17,18,19,20,21,22,23,17,18,19,20,21,22,23";
            addSequenceFrames(context, frameIndex, 200, bitmapList, animationDrawable);
        } else if ("135".equals(effectId)) {
            String frameIndex = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28," +
                    "22,23,24,25,26,27,28,22,23,24,25,26,27,28";
            addSequenceFrames(context, frameIndex, 238, bitmapList, animationDrawable);
        } else if ("1".equals(effectId)) {
            // Bitmaps 1 to 15 play, then 10 to 15 twice more: 15 + 12 = 27 frames at 260 ms, 7020
            // ms.
            String frameIndex = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,10,11,12,13,14,15,10,11,12,13,14,15";
            addSequenceFrames(context, frameIndex, 260, bitmapList, animationDrawable);
        }
        return animationDrawable;
    }

    /**
     * Returns fixed totals in milliseconds, 5000 for any unlisted id including "12". The values
     * are not read from the built animation.
     */
    public static int getFrameDuration(String effectId) {
        if ("9".equals(effectId)) {
            return 8600;
        } else if ("23".equals(effectId)) {
            return 4400;
        } else if ("160".equals(effectId)) {
            return 5100;
        } else if ("161".equals(effectId)) {
            return 4000;
        } else if ("167".equals(effectId)) {
            return 4750;
        } else if ("221".equals(effectId)) {
            return 12500;
        } else if ("238".equals(effectId)) {
            return 16992;
        } else if ("345".equals(effectId)) {
            return 4900;
        } else if ("412".equals(effectId)) {
            return 29160;
        } else if ("135".equals(effectId)) {
            return 9996;
        } else if ("1".equals(effectId)) {
            return 7020;
        } else if ("67".equals(effectId)) {
            return 4000;
        }

        return 5000;
    }

    /**
     * Entry "1" maps to index 0. Any exception, such as a number past the list size or a
     * non-numeric entry, ends the loop and is only logged; frames added before it stay.
     */
    private static void addSequenceFrames(Context context, String frameIndex, int duration, List<Bitmap> bitmapList, AnimationDrawable animationDrawable) {
        try {
            String[] indices = frameIndex.split(",");
            for (String index : indices) {
                int frameId = Integer.parseInt(index) - 1; // 编号为1~n, 加载从0到n-1
                Bitmap frame = bitmapList.get(frameId);
                if (frame != null) {
                    animationDrawable.addFrame(new BitmapDrawable(context.getResources(), frame), duration);
                }
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogEffects", "AssetLocalAnimUtil==getAnimDrawable", e.getMessage());
        }
    }
}
