package com.cn.melritia.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.ZipInfo;
import com.cn.melritia.util.DecodeUtils;
import com.cn.melritia.util.FileUtils;
import java.util.ArrayList;
import java.util.List;

public class AnimFragment extends YFragmentV4 {
    private static final String TAG;

    float baseScale = 100.0F;
    boolean flagH = false;
    private String chestId;
    private ImageView animImageView;

    /**
     * Builds the frame animation for one gift from the image files under the app's files directory
     * in gift/gift_<resId>/. Frames are added in the order the file list returns them. An empty or
     * missing folder, or an id with no branch below and no zip entry, gives back an animation with
     * no frames.
     */
    private AnimationDrawable buildGiftAnimation(String resId) {
        AnimationDrawable anim = new AnimationDrawable();
        List<String> imgList = FileUtils.getFileList(getActivity().getFilesDir() + "/gift/gift_" + resId + "/");
        YLogUtil.logD(imgList.size(), resId);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if ("213".equals(resId) || "221".equals(resId) || "271".equals(resId) || "272".equals(resId)) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        options.inDither = false;
        options.inPreferredConfig = null;
        options.inPurgeable = true;
        options.inInputShareable = true;
        //提高部分礼物的位图 图片显示质量
        if (!"176".equals(resId) && !"182".equals(resId) && !"184".equals(resId) && !"185".equals(resId) && !"186".equals(resId)
                && !"213".equals(resId) && !"221".equals(resId) && !"222".equals(resId) && !"223".equals(resId) && !"224".equals(resId)
                && !"228".equals(resId) && !"271".equals(resId) && !"272".equals(resId)) {
            options.inJustDecodeBounds = true;
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
            YLogUtil.logD("options");
        }

        // A zip entry for this id switches to a different path. Bitmaps are only collected here
        // and timed later by loadFrames, so none of the per-id branches below apply.
        ZipInfo zipInfo = MelritiaApplication.getInstance().zipInfoMap.get(resId);
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            YLogUtil.logD(imgList.get(i));
            Bitmap bitmap = null;
            // Running out of memory on one image is caught so the rest still load. That image then
            // gives no frame.
            try {
                bitmap = DecodeUtils.decodeFile(imgList.get(i), options);
                YLogUtil.logD("bitmap", bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                YLogUtil.logD("getImageList", e.getMessage());
            }
            // The fixed indices passed to getFrame below are positions in the animation, not in
            // imgList. They assume every earlier image decoded and every earlier repeat was added.
            // One skipped image moves all later frames down by one.
            if (bitmap != null) {
                if (zipInfo != null) {
                    list.add(bitmap);

                } else {
                    //todo 这里可以设置不同礼物的帧动画的不同时间间隔。
                    if ("23".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 220);

                    } else if ("158".equals(resId)) {
                        // The second-to-last image is held for 1750 ms. Every other image is held
                        // for 350 ms.
                        if (i == imgList.size() - 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1750);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                        }
                    } else if ("160".equals(resId)) {
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                        } else if (i == 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 500);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                            // Right after image 2, frames 1 and 2 alternate six more times. This
                            // gives 3 + 12 = 15 frames before image 3 is added.
                            if (i == 2) {
                                // Re-adding the same Drawable reuses its bitmap instead of
                                // decoding the file again.
                                Drawable drawable = anim.getFrame(1);
                                for (int k = 0; k < 6; k++) {
                                    anim.addFrame(drawable, 500);
                                    anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                                }
                            }
                        }
                    } else if ("161".equals(resId)) {
                        // Every image except the last becomes a 1000 ms frame. The last image is
                        // shown in animImageView instead.
                        if (i < imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                        } else {//lastIndex

                            animImageView.setImageBitmap(bitmap);

                            // This pulses between 100% and 110% around the view's centre. Each
                            // pass takes 200 ms and it repeats until cleared. Because fillAfter is
                            // false, the view returns to its normal size when the animation stops.
                            final ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.1f,
                                    1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF,
                                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnim.setDuration(200);
                            scaleAnim.setFillAfter(false);
                            scaleAnim.setRepeatCount(Animation.INFINITE);
                            // The view is made visible and the pulse starts 2000 ms after the
                            // build, whether or not the frame animation has started by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animImageView.setVisibility(View.VISIBLE);
                                    animImageView.startAnimation(scaleAnim);
                                }
                            }, 2000);
                        }
                    } else if ("163".equals(resId)) {
                        // The last image is held for 1400 ms and the rest for 350 ms.
                        if (i == imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1400);
                        } else {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 350);
                        }
                    } else if ("164".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                        // After the last image, frame 1 and then the last image twice more are
                        // appended. The final copy is held for 1000 ms.
                        if (i == imgList.size() - 1) {
                            Drawable drawable = anim.getFrame(1);
                            anim.addFrame(drawable, 150);
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                        }
                    } else if ("166".equals(resId)) {
                        // Images 0 and 1 run for 750 ms and the rest for 250 ms. After the last
                        // image, frame 3 and the last image alternate six times.
                        if (i < 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 750);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                            if (i == imgList.size() - 1) {
                                Drawable drawable = anim.getFrame(3);
                                for (int k = 0; k < 6; k++) {
                                    anim.addFrame(drawable,
                                            250);
                                    anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                                }
                            }
                        }
                    } else if ("171".equals(resId)) {
                        if (i < imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                        }
                    } else if ("167".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        // After the last image, frame 5 and the last image alternate six times,
                        // adding 12 frames of 250 ms.
                        if (i == imgList.size() - 1) {
                            Drawable drawable = anim.getFrame(5);
                            for (int k = 0; k < 6; k++) {
                                anim.addFrame(drawable, 250);
                                anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                            }
                        }
                    } else if ("172".equals(resId)) {
                        if (i < 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 400);
                            // Frames 2 to 5 are replayed twice at 400 ms. That adds 8 frames, or
                            // 3200 ms.
                            if (i == imgList.size() - 1) {
                                Drawable drawable1 = anim.getFrame(2);
                                Drawable drawable2 = anim.getFrame(3);
                                Drawable drawable3 = anim.getFrame(4);
                                Drawable drawable4 = anim.getFrame(5);

                                for (int k = 0; k < 2; k++) {
                                    anim.addFrame(drawable1, 400);
                                    anim.addFrame(drawable2, 400);
                                    anim.addFrame(drawable3, 400);
                                    anim.addFrame(drawable4, 400);
                                }
                            }
                        }
                    } else if ("168".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 100);
                    } else if ("176".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);

                    } else if ("182".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                        // Frames 7, 8 and 9 are replayed four times in the order 8, 7, 8, 9. This
                        // needs at least ten images.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(7);
                            Drawable drawable2 = anim.getFrame(8);
                            Drawable drawable3 = anim.getFrame(9);
                            for (int k = 0; k < 4; k++) {
                                anim.addFrame(drawable2, 200);
                                anim.addFrame(drawable1, 200);
                                anim.addFrame(drawable2, 200);
                                anim.addFrame(drawable3, 200);
                            }
                        }
                    } else if ("184".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                        // Frames 16 to 18 are replayed seven times, adding 21 frames of 150 ms.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(16);
                            Drawable drawable2 = anim.getFrame(17);
                            Drawable drawable3 = anim.getFrame(18);
                            for (int k = 0; k < 7; k++) {
                                anim.addFrame(drawable1, 150);
                                anim.addFrame(drawable2, 150);
                                anim.addFrame(drawable3, 150);
                            }
                        }
                    } else if ("185".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 292);
                        // Frames 11 to 13 are appended once more after the last image.
                        if (i == imgList.size() - 1) {

                            Drawable drawable1 = anim.getFrame(11);
                            Drawable drawable2 = anim.getFrame(12);
                            Drawable drawable3 = anim.getFrame(13);

                            anim.addFrame
                                    (drawable1, 292);
                            anim.addFrame
                                    (drawable2, 292);
                            anim.addFrame
                                    (drawable3, 292);
                        }
                    } else if ("186".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 292);
                        // Frames 5 to 9 are replayed twice, adding 10 frames of 292 ms.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(5);
                            Drawable drawable2 = anim.getFrame(6);
                            Drawable drawable3 = anim.getFrame(7);
                            Drawable drawable4 = anim.getFrame(8);
                            Drawable drawable5 = anim.getFrame(9);

                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 292);
                                anim.addFrame(drawable2, 292);
                                anim.addFrame(drawable3, 292);
                                anim.addFrame(drawable4, 292);
                                anim.addFrame(drawable5, 292);
                            }
                        }
                    } else if ("187".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);

                    } else if ("192".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 330);

                    } else if ("195".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);

                    } else if ("198".equals(resId) || "197".equals(resId) || "196".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                        // Frames 8 to 12 swing back and forth: 11, 10, 9, 8, 9, 10, 11, 12. Each
                        // is held for 200 ms, slower than the 150 ms of the first pass, and the
                        // swing happens twice.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(8);
                            Drawable drawable2 = anim.getFrame(9);
                            Drawable drawable3 = anim.getFrame(10);
                            Drawable drawable4 = anim.getFrame(11);
                            Drawable drawable5 = anim.getFrame(12);

                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable4, 200);
                                anim.addFrame(drawable3, 200);
                                anim.addFrame(drawable2, 200);
                                anim.addFrame(drawable1, 200);
                                anim.addFrame(drawable2, 200);
                                anim.addFrame(drawable3, 200);
                                anim.addFrame(drawable4, 200);
                                anim.addFrame(drawable5, 200);
                            }
                        }
                    } else if ("213".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        // The repeat is tied to image 15 rather than to the last image. Frames 13
                        // to 15 are repeated five times. Any images after 15 follow at index 31
                        // and on.
                        if (i == 15) {
                            Drawable drawable1 = anim.getFrame(13);
                            Drawable drawable2 = anim.getFrame(14);
                            Drawable drawable3 = anim.getFrame(15);

                            for (int k = 0; k < 5; k++) {
                                anim.addFrame(drawable1, 300);
                                anim.addFrame(drawable2, 300);
                                anim.addFrame(drawable3, 300);
                            }
                        }
                    } else if ("221".equals(resId)) {
                        // The last image is held for 2900 ms and the rest for 400 ms.
                        if (i == imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 2900);

                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 400);
                        }
                    } else if ("222".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                        // Frames 19 and 20 are appended again after the last image. The final one
                        // is held for 700 ms.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(19);
                            Drawable drawable2 = anim.getFrame(20);

                            anim.addFrame(drawable1, 350);
                            anim.addFrame(drawable2, 700);
                        }
                    } else if ("223".equals(resId)) {
                        // At image 11 the run swings back through 10, 9, 8, 7, 6 and forward again
                        // to 11, adding 10 frames. Images after 11 therefore sit 10 places later
                        // in the animation. The last image is held for 900 ms.
                        if (i == 11) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                            Drawable drawable1 = anim.getFrame(6);
                            Drawable drawable2 = anim.getFrame(7);
                            Drawable drawable3 = anim.getFrame(8);
                            Drawable drawable4 = anim.getFrame(9);
                            Drawable drawable5 = anim.getFrame(10);
                            Drawable drawable6 = anim.getFrame(11);

                            anim.addFrame(drawable5, 300);
                            anim.addFrame(drawable4, 300);
                            anim.addFrame(drawable3, 300);
                            anim.addFrame(drawable2, 300);
                            anim.addFrame(drawable1, 300);
                            anim.addFrame(drawable2, 300);
                            anim.addFrame(drawable3, 300);
                            anim.addFrame(drawable4,
                                    300);
                            anim.addFrame(drawable5, 300);
                            anim.addFrame(drawable6, 300);

                        } else {
                            if (i == imgList.size() - 1) {
                                anim.addFrame(new BitmapDrawable
                                        (getResources(), bitmap), 900);
                            } else {
                                anim.addFrame(new BitmapDrawable
                                        (getResources(), bitmap), 300);
                            }
                        }
                    } else if ("224".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        // Frames 18 to 21 are appended once after the last image.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(18);
                            Drawable drawable2 = anim.getFrame(19);
                            Drawable drawable3 = anim.getFrame(20);
                            Drawable drawable4 = anim.getFrame(21);
                            for (int k = 0; k < 1; k++) {
                                anim.addFrame(drawable1, 300);
                                anim.addFrame(drawable2, 300);
                                anim.addFrame(drawable3, 300);
                                anim.addFrame(drawable4, 300);
                            }
                        }

                    } else if ("228".equals(resId)) {
                        // At image 8, frames 6 to 8 are repeated five times, adding 15 frames. The
                        // last image is held for 700 ms.
                        if (i == 8) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                            Drawable drawable1 = anim.getFrame(6);
                            Drawable drawable2 = anim.getFrame(7);
                            Drawable drawable3 = anim.getFrame(8);

                            for (int k = 0; k < 5; k++) {
                                anim.addFrame(drawable1, 300);
                                anim.addFrame(drawable2, 300);
                                anim.addFrame(drawable3, 300);
                            }
                        } else if (i == imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 700);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        }
                    } else if ("12".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                    } else if ("239".equals(resId)) {
                        // At image 17, frames 14 to 17 are repeated twice.
                        if (i == 17) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                            Drawable drawable1 = anim.getFrame(14);
                            Drawable drawable2 = anim.getFrame(15);
                            Drawable drawable3 = anim.getFrame(16);
                            Drawable drawable4 = anim.getFrame(17);
                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 300);
                                anim.addFrame(drawable2, 300);
                                anim.addFrame(drawable3, 300);
                                anim.addFrame(drawable4, 300);
                            }
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        }

                    } else if ("245".equals(resId)) {
                        // The second-to-last image is held for 1600 ms.
                        if (i == imgList.size() - 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1600);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 400);
                        }
                    } else if ("9".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                    } else if ("246".equals(resId)) {
                        // Image 11 adds four repeat frames. Image 12 therefore lands at index 16,
                        // and image 19 at index 23. So frames 22 and 23 are images 18 and 19.
                        if (i == 11) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                            Drawable drawable1 = anim.getFrame(10);
                            Drawable drawable2 = anim.getFrame(11);
                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);

                            }
                        } else if (i == 19) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                            Drawable drawable1 = anim.getFrame(22);
                            Drawable drawable2 = anim.getFrame(23);
                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);
                            }
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                        }
                    } else if ("254".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                    } else if ("255".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                    } else if ("256".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                    } else if ("257".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                    } else if ("258".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                    } else if ("259".equals(resId)) {
                        // At image 18, frames 16 to 18 are repeated four times.
                        if (i == 18) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                            Drawable drawable1 = anim.getFrame(16);
                            Drawable drawable2 = anim.getFrame(17);
                            Drawable drawable3 = anim.getFrame(18);
                            for (int k = 0; k < 4; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);
                                anim.addFrame(drawable3, 350);
                            }
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources
                                    (), bitmap), 350);
                        }
                    } else if ("260".equals(resId)) {
                        // At image 19, frames 18 and 19 alternate six more times.
                        if (i == 19) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                            Drawable drawable1 = anim.getFrame(18);
                            Drawable drawable2 = anim.getFrame(19);
                            for (int k = 0; k < 6; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);
                            }
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources
                                    (), bitmap), 350);
                        }
                    } else if ("261".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                    } else if ("271".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                    } else if ("272".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(10);
                            Drawable drawable2 = anim.getFrame(11);
                            Drawable drawable3 = anim.getFrame(12);
                            Drawable drawable4 = anim.getFrame(13);
                            Drawable drawable5 = anim.getFrame(14);
                            Drawable drawable6 = anim.getFrame(15);
                            for (int k = 0; k < 4; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                                anim.addFrame(drawable3, 250);
                                anim.addFrame(drawable4, 250);
                                anim.addFrame(drawable5, 250);
                                anim.addFrame(drawable6, 250);
                            }
                        }
                    } else if ("274".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                        // Image 18 is added first, then frames 14 to 18 are replayed twice.
                        if (i == 18) {
                            Drawable drawable1 = anim.getFrame(14);
                            Drawable drawable2 = anim.getFrame(15);
                            Drawable drawable3 = anim.getFrame(16);
                            Drawable drawable4 = anim.getFrame(17);
                            Drawable drawable5 = anim.getFrame(18);
                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);
                                anim.addFrame(drawable3, 350);
                                anim.addFrame(drawable4, 350);
                                anim.addFrame(drawable5, 350);
                            }
                        }
                    } else if ("285".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 184);
                        // After the last image, the first ten frames are played once more from the
                        // start.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(0);
                            Drawable drawable2 = anim.getFrame(1);
                            Drawable drawable3 = anim.getFrame(2);
                            Drawable drawable4 = anim.getFrame(3);
                            Drawable drawable5 = anim.getFrame(4);
                            Drawable drawable6 = anim.getFrame(5);
                            Drawable drawable7 = anim.getFrame(6);
                            Drawable drawable8 = anim.getFrame(7);
                            Drawable drawable9 = anim.getFrame(8);
                            Drawable drawable10 = anim.getFrame(9);
                            anim.addFrame(drawable1, 184);
                            anim.addFrame(drawable2, 184);
                            anim.addFrame(drawable3, 184);
                            anim.addFrame(drawable4, 184);
                            anim.addFrame(drawable5, 184);
                            anim.addFrame(drawable6, 184);
                            anim.addFrame(drawable7, 184);
                            anim.addFrame(drawable8, 184);
                            anim.addFrame(drawable9, 184);
                            anim.addFrame(drawable10, 184);
                        }
                    } else if ("283".equals(resId)) {
                        // Image 0 is held for 300 ms and the rest for 224 ms. Image 10 adds four
                        // repeat frames, so images 11 to 18 sit at indices 15 to 22. That is why
                        // the second replay reads 15 to 22.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 224);
                            if (i == 10) {
                                Drawable drawable1 = anim.getFrame(9);
                                Drawable drawable2 = anim.getFrame(10);

                                for (int k = 0; k < 2; k++) {
                                    anim.addFrame(drawable1, 224);
                                    anim.addFrame(drawable2, 224);
                                }
                            } else if (i == 18) {
                                Drawable drawable1 = anim.getFrame(15);
                                Drawable drawable2 = anim.getFrame(16);
                                Drawable drawable3 = anim.getFrame(17);
                                Drawable drawable4 = anim.getFrame(18);
                                Drawable drawable5 = anim.getFrame(19);
                                Drawable drawable6 = anim.getFrame(20);
                                Drawable drawable7 = anim.getFrame(21);
                                Drawable drawable8 = anim.getFrame(22);

                                for (int k = 0; k < 2; k++) {
                                    anim.addFrame(drawable1, 224);
                                    anim.addFrame(drawable2, 224);
                                    anim.addFrame(drawable3, 224);
                                    anim.addFrame(drawable4, 224);
                                    anim.addFrame(drawable5, 224);
                                    anim.addFrame(drawable6, 224);
                                    anim.addFrame(drawable7, 224);
                                    anim.addFrame(drawable8, 224);
                                }
                            }
                        }
                    } else if ("278".equals(resId)) {
                        // Images 0, 2 and 8 are held for 1200 ms. At image 18, frames 14 to 18 are
                        // replayed once.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1200);
                        } else if (i == 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1200);
                        } else if (i == 8) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1200);
                        } else {
                            anim.addFrame(new BitmapDrawable
                                    (getResources(), bitmap), 291);
                            if (i == 18) {
                                Drawable drawable1 = anim.getFrame(14);
                                Drawable drawable2 = anim.getFrame(15);
                                Drawable drawable3 = anim.getFrame(16);
                                Drawable drawable4 = anim.getFrame(17);
                                Drawable drawable5 = anim.getFrame(18);

                                for (int k = 0; k < 1; k++) {
                                    anim.addFrame(drawable1, 291);
                                    anim.addFrame(drawable2, 291);
                                    anim.addFrame(drawable3, 291);
                                    anim.addFrame(drawable4, 291);
                                    anim.addFrame(drawable5, 291);
                                }
                            }
                        }
                    } else if ("291".equals(resId)) {
                        // Image 0 is held for 1250 ms. After the last image, frames 14 to 17 are
                        // repeated three times.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1250);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                            if (i == imgList.size() - 1) {
                                Drawable drawable1 = anim.getFrame(14);
                                Drawable drawable2 = anim.getFrame(15);
                                Drawable drawable3 = anim.getFrame(16);
                                Drawable drawable4 = anim.getFrame(17);

                                for (int k = 0; k < 3; k++) {
                                    anim.addFrame(drawable1, 250);
                                    anim.addFrame(drawable2, 250);
                                    anim.addFrame(drawable3, 250);
                                    anim.addFrame(drawable4, 250);
                                }
                            }
                        }
                    } else if ("296".equals(resId)) {
                        // Images 6, 12 and 19 are held for 1200, 1500 and 2400 ms. All other
                        // images run for 300 ms.
                        if (i == 6) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1200);
                        } else if (i == 12) {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 1500);
                        } else if (i == 19) {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 2400);
                        } else {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 300);
                        }
                    } else if ("297".equals(resId)) {
                        // Image 0 is held for 840 ms. Image 7 adds ten repeat frames, so image 8
                        // lands at index 18. With 20 images, frames 24 to 29 are images 14 to 19.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 840);
                        } else {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 280);
                            if (i == 7) {
                                Drawable drawable1 = anim.getFrame(6);
                                Drawable drawable2 = anim.getFrame(7);

                                for (int k = 0; k < 5; k++) {
                                    anim.addFrame(drawable1, 280);
                                    anim.addFrame(drawable2, 280);
                                }
                            } else if (i == imgList.size() - 1) {
                                Drawable drawable1 = anim.getFrame(24);
                                Drawable drawable2 = anim.getFrame(25);
                                Drawable drawable3 = anim.getFrame(26);
                                Drawable drawable4 = anim.getFrame(27);
                                Drawable drawable5 = anim.getFrame(28);
                                Drawable drawable6 = anim.getFrame(29);

                                for (int k = 0; k < 5; k++) {
                                    anim.addFrame(drawable1, 280);
                                    anim.addFrame(drawable2, 280);
                                    anim.addFrame(drawable3, 280);
                                    anim.addFrame(drawable4, 280);
                                    anim.addFrame(drawable5, 280);
                                    anim.addFrame(drawable6, 280);
                                }

                            }

                        }

                    } else if ("298".equals(resId)) {
                        // Images 0, 17 and 19 are held for 750 ms. At image 9, frames 6 to 9 are
                        // added once more, so images after 9 sit four places later.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 750);
                        } else if (i == 17) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 750);
                        } else if (i == 19) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 750);
                        } else {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 250);
                            if (i == 9) {
                                Drawable drawable1 = anim.getFrame(6);
                                Drawable drawable2 = anim.getFrame(7);
                                Drawable drawable3 = anim.getFrame(8);
                                Drawable drawable4 = anim.getFrame(9);

                                for (int k = 0; k < 1; k++) {
                                    anim.addFrame(drawable1, 250);
                                    anim.addFrame(drawable2, 250);
                                    anim.addFrame(drawable3, 250);
                                    anim.addFrame(drawable4, 250);
                                }
                            }
                        }
                    } else if ("300".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        // Frames 12 to 15 are repeated three times after the last image.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(12);
                            Drawable drawable2 = anim.getFrame(13);
                            Drawable drawable3 = anim.getFrame(14);
                            Drawable drawable4 = anim.getFrame(15);

                            for (int k = 0; k < 3; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                                anim.addFrame(drawable3, 250);
                                anim.addFrame(drawable4, 250);
                            }
                        }
                    } else if ("301".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        // After the last image, frames 0 to 6 are replayed twice from the start.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(0);
                            Drawable drawable2 = anim.getFrame(1);
                            Drawable drawable3 = anim.getFrame(2);
                            Drawable drawable4 = anim.getFrame(3);
                            Drawable drawable5 = anim.getFrame(4);
                            Drawable drawable6 = anim.getFrame(5);
                            Drawable drawable7 = anim.getFrame(6);

                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                                anim.addFrame(drawable3, 250);
                                anim.addFrame(drawable4, 250);
                                anim.addFrame(drawable5, 250);
                                anim.addFrame(drawable6, 250);
                                anim.addFrame(drawable7, 250);
                            }
                        }
                    } else if ("302".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        // Frames 8 to 11 are appended once after the last image.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(8);
                            Drawable drawable2 = anim.getFrame(9);
                            Drawable drawable3 = anim.getFrame(10);
                            Drawable drawable4 = anim.getFrame(11);

                            for (int k = 0; k < 1; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                                anim.addFrame(drawable3, 250);
                                anim.addFrame(drawable4, 250);
                            }
                        }
                    } else if ("303".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 280);
                        // Frames 16 to 19 are replayed three times as 18, 17, 16, 17, 18, 19.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(16);
                            Drawable drawable2 = anim.getFrame(17);
                            Drawable drawable3 = anim.getFrame(18);
                            Drawable drawable4 = anim.getFrame(19);


                            for (int k = 0; k < 3; k++) {
                                anim.addFrame(drawable3, 280);
                                anim.addFrame(drawable2, 280);
                                anim.addFrame(drawable1, 280);
                                anim.addFrame(drawable2, 280);
                                anim.addFrame(drawable3, 280);
                                anim.addFrame(drawable4, 280);
                            }
                        }
                    } else if ("304".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        // Frames 18 and 19 alternate four more times after the last image.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(18);
                            Drawable drawable2 = anim.getFrame(19);

                            for (int k = 0; k < 4; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                            }
                        }
                    }

                }
            }
        }


        // The zip path gets every decoded bitmap in file order, and the same animation object to
        // fill.
        if (zipInfo != null) {
            loadFrames(zipInfo, list, anim);
        }

        return anim;
    }

    public int pendingCount;
}
