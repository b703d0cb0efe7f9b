/*
 * Builds frame-by-frame AnimationDrawables from image files stored under the app's files
 * directory, one folder per activity id or gift id. Each builder lists the folder's files, decodes
 * them one at a time in list order, and catches decode failures so that one bad file does not stop
 * the rest. It then either passes the decoded bitmaps to setCommonAnimFrames, which orders and
 * times them from a ZipInfo held in an application-wide map, or adds frames directly with
 * durations and replays set by hand for each id. Gift decoding gets its options from
 * getGiftDecodeOptions for each file. Nothing is cached: every call allocates a new drawable and
 * new bitmaps, and the caller owns both.
 */
package com.cn.melritia.helper.anim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.ZipInfo
import com.cn.melritia.util.DecodeUtils
import com.cn.melritia.util.FileUtils
import com.cn.bravatix.util.YValidateUtil

/**
 * A singleton with no fields, so calls share no state and can run in any order; each result
 * depends only on the id, the files on disk and the application's ZipInfo maps.
 */
object FpsAnimationDrawableHelper {

    /**
     * 获取活动通用动画Drawable
     */
    fun getActAnimationDrawable(context: Context?, actId: Int): AnimationDrawable {
        // Builds an activity animation. Every file in the act folder is decoded at full size, then
        // the activity's ZipInfo decides which bitmaps play, in what order and for how long. If
        // there is no ZipInfo for this id, the drawable comes back with no frames.
        val drawable = AnimationDrawable()

        // One-shot, so playback stops on the last frame instead of looping. The other two builders
        // keep the AnimationDrawable default, which loops.
        drawable.isOneShot = true

        // Looked up by the id as a string in the activity map, which is separate from the gift map
        // used below. Null means no sequence is known.
        val zipInfo: ZipInfo? = MelritiaApplication.getInstance().zipInfoMapF.get(actId.toString())

        // A single Options object serves every file in the folder. RGB_565 stores 2 bytes per
        // pixel and keeps no alpha channel.
        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        //设置远比格式为 RGB_565如果抖需要支持透明度
        opt.inPreferredConfig = Bitmap.Config.RGB_565
        // A sample size of 1 decodes each image at its full resolution.
        opt.inSampleSize = 1
        opt.inJustDecodeBounds = false

        val path = "/act/act_$actId/"
        // Frame order follows the order in which listMtFiles returns the paths.
        val imagePathList = FileUtils.listMtFiles(context?.filesDir.toString() + path)
        // Holds only the bitmaps that decoded, so ZipInfo sequence numbers count decoded files,
        // not listed files. For example, if the second of five files fails, sequence number 3
        // picks the fourth file.
        val bimapList = ArrayList<Bitmap>()

        for (i in 0 until imagePathList.size) {
            // Each file is decoded inside its own try, so a failure on one file drops only that
            // image and the loop goes on to the next path.
            try {
                val bimap = DecodeUtils.decodeFile(imagePathList[i], opt)
                if (bimap != null) {
                    bimapList.add(bimap)
                }
            } catch (e: OutOfMemoryError) {
                // Memory failures are also logged through NSLogUtils with the method name. Other
                // exceptions are only printed.
                e.printStackTrace()
                NSLogUtils.eTag("NSLogEffects", "getActCommonAnimationDrawable", e.message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Frames are added only after every file has been decoded, because setCommonAnimFrames
        // picks bitmaps by their position in the finished list.
        if (null != zipInfo) {
            setCommonAnimFrames(context, zipInfo, bimapList, drawable)
        }

        return drawable
    }

    /**
     * Builds animations for a few activity ids with fixed timings instead of a ZipInfo sequence,
     * adding a frame as soon as each file decodes. Only ids 2, 3, 7 and 8 add frames. Any other id
     * still decodes every file but returns an empty drawable.
     */
    fun getOtherActAnimationDrawable(context: Context?, actId: Int): AnimationDrawable {
        val drawable = AnimationDrawable()


        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        //设置远比格式为 RGB_565如果抖需要支持透明度
        opt.inPreferredConfig = Bitmap.Config.RGB_565
        // A sample size of 2 decodes each image at half its width and half its height, which is a
        // quarter of the pixels. A 720x1280 file becomes 360x640, which at 2 bytes per pixel is
        // 460,800 bytes instead of 1,843,200.
        opt.inSampleSize = 2
        opt.inJustDecodeBounds = false

        val path = "/act/act_$actId/"
        // Uses the same act_<id> folder layout as getActAnimationDrawable, so both builders read
        // the same files for an id.
        val imagePathList = FileUtils.listMtFiles(context?.filesDir.toString() + path)

        for (i in 0 until imagePathList.size) {
            try {
                val bimap = DecodeUtils.decodeFile(imagePathList[i], opt)
                if (bimap != null) {
                    // For id 8 the timing is keyed by file index i. Files 0 and 8 hold for 1000 ms
                    // and every other file shows for 167 ms. Each file adds at most one frame, so
                    // a failed file does not change which later files get the long holds.
                    if (actId == 8) {
                        if (i == 0) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bimap), 1000)
                        } else if (i == 8) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bimap), 1000)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bimap), 167)
                        }
                    } else if (actId == 7) {
                        // Ids 7, 2 and 3 all show each file for a flat 200 ms. With 10 files, one
                        // pass takes 2 seconds.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bimap), 200)
                    } else if (actId == 2 || actId == 3) {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bimap), 200)
                    }
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                // Logged under the same tag as the other builders, with this method's name so the
                // source can be told apart.
                NSLogUtils.eTag("NSLogEffects", "getOtherActAnimationDrawable", e.message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return drawable
    }

    /**
     * 获取礼物动画Drawable
     */
    fun getGiftAnimationDrawable(context: Context?, giftId: String): AnimationDrawable {
        // Builds a gift animation. If the gift has a ZipInfo, its bitmaps are collected and
        // arranged by setCommonAnimFrames. If it does not, each gift id below has its own
        // durations and replays, and an id not listed here gets no frames at all.
        val drawable = AnimationDrawable()
        val path = "/gift/gift_$giftId/"

        // In the id branches, i is a file index, while getFrame(n) counts frames already in the
        // drawable. The two match only while every earlier file decoded to one frame and no replay
        // frames have been inserted yet.
        val imagePathList = FileUtils.listMtFiles(context?.filesDir.toString() + path)

        // Logs the file count next to the gift id, so an empty folder shows up as a count of 0.
        NSLogUtils.iTag("NSLogEffects", imagePathList.size, giftId)

        // Looked up by the gift id in the gift map, which is separate from the activity map.
        val zipInfo: ZipInfo? = MelritiaApplication.getInstance().zipInfoMapC[giftId]

        val bitmapList = ArrayList<Bitmap>()

        for (i in 0 until imagePathList.size) {
            // Reset for every file, so a failed decode leaves null and the file is skipped rather
            // than reusing the previous bitmap.
            var bitmap: Bitmap? = null

            NSLogUtils.iTag("NSLogEffects", imagePathList[i])
            try {
                // Options are rebuilt for every file from the gift id. Only OutOfMemoryError is
                // caught here, so any other exception thrown while decoding leaves this method.
                bitmap = DecodeUtils.decodeFile(imagePathList[i], getGiftDecodeOptions(giftId))

                NSLogUtils.iTag("NSLogEffects", "getGiftAnimationDrawable==bimap", bitmap)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                NSLogUtils.eTag("NSLogEffects", "getGiftAnimationDrawable==", e.message)
            }

            if (bitmap != null) {
                // With a ZipInfo the bitmap is only collected. None of the id branches below run,
                // even for ids that have one, so the ZipInfo always wins.
                if (zipInfo != null) {
                    bitmapList.add(bitmap)
                } else {
                    // Gift 23 shows every file for 220 ms.
                    if (giftId == "23") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 220)
                    } else if (giftId == "158") {
                        // Gift 158 holds the second-to-last file for 1750 ms, five times the 350
                        // ms of the others. With 6 files, that is file 4.
                        if (i == imagePathList.size - 2) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1750)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                        }
                    } else if (giftId == "160") {
                        // Gift 160 shows file 0 for 200 ms, file 1 for 500 ms, and every later
                        // file for 200 ms.
                        if (i == 0) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 200)
                        } else if (i == 1) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 500)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 200)

                            // Right after file 2 is added, frame 1 is reused and alternated with a
                            // new drawable of file 2 six times (m runs from 0 to 5), adding 12
                            // frames. The drawable then holds 15 frames, so file 3 and later start
                            // at index 15.
                            if (i == 2) {
                                val frameFirst = drawable.getFrame(1)
                                for (m in 0..5) {
                                    drawable.addFrame(frameFirst, 500)
                                    drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 200)
                                }
                            }
                        }
                    } else if (giftId == "161") {
                        // Gift 161 leaves the last file out entirely and holds each of the others
                        // for 1000 ms.
                        if (i < imagePathList.size - 1) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1000)
                        }
                    } else if (giftId == "163") {
                        // Gift 163 holds its last file for 1400 ms and the others for 350 ms.
                        if (i == imagePathList.size - 1)
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1400)
                        else
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                    } else if (giftId == "164") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 150)
                        // Gift 164: after the last file is added at 150 ms, frame 1 shows again,
                        // then the last file twice more at 150 ms and 1000 ms. With 5 files the
                        // sequence is files 0 to 4, frame 1, file 4, file 4, which is 8 frames
                        // ending on a one-second hold.
                        if (i == imagePathList.size - 1) {
                            drawable.addFrame(drawable.getFrame(1), 150)
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 150)

                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1000)
                        }
                    } else if (giftId == "166") {
                        // Gift 166 holds the first two files for 750 ms and the rest for 250 ms.
                        if (i < 2) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 750)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)

                            // After the last file, frame 3 and a new drawable of the last file
                            // alternate six times at 250 ms, adding 12 frames. Frame 3 is file 3
                            // only if files 0 to 3 all decoded.
                            if (i == imagePathList.size - 1) {
                                val frameFirst = drawable.getFrame(3)

                                for (m in 0..5) {
                                    drawable.addFrame(frameFirst, 250)
                                    drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                                }
                            }
                        }
                    } else if (giftId == "171") {
                        // Gift 171 holds its last file for 1000 ms and the others for 250 ms.
                        if (i < imagePathList.size - 1) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1000)
                        }
                    } else if (giftId == "167") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                        // Gift 167: after the last file, frame 5 and the last file alternate six
                        // times at 250 ms. This needs at least six frames already in the drawable.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(5)

                            for (m in 0..5) {
                                drawable.addFrame(frameFirst, 250)
                                drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                            }
                        }
                    } else if (giftId == "172") {
                        // Gift 172 shows the first two files for 250 ms and the rest for 400 ms.
                        if (i < 2) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 400)

                            // At the last file, the frames at indexes 2, 3, 4 and 5 replay in that
                            // order twice at 400 ms, adding 8 frames. The order comes from the
                            // getFrame arguments, not from the local names.
                            if (i == imagePathList.size - 1) {
                                val frameFirst = drawable.getFrame(2)
                                val frameFourth = drawable.getFrame(3)

                                val frameSixth = drawable.getFrame(4)
                                val frameThird = drawable.getFrame(5)
                                for (m in 0..1) {
                                    drawable.addFrame(frameFirst, 400)
                                    drawable.addFrame(frameFourth, 400)
                                    drawable.addFrame(frameSixth, 400)
                                    drawable.addFrame(frameThird, 400)
                                }
                            }
                        }
                    } else if (giftId == "168") {
                        // Gift 168 shows each file for 100 ms, the fastest flat timing here.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 100)
                    } else if (giftId == "176") {
                        // Gift 176 shows each file for 200 ms. It is also on the list in
                        // getGiftDecodeOptions that decodes at full size.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 200)
                    } else if (giftId == "182") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 200)
                        // Gift 182: at the end, frames 8, 7, 8, 9 play in that order four times at
                        // 200 ms, adding 16 frames. This needs at least 10 frames.
                        if (i == imagePathList.size - 1) {
                            val frameThird = drawable.getFrame(7)
                            val frameSecond = drawable.getFrame(8)
                            val frameFirst = drawable.getFrame(9)

                            for (m in 0..3) {
                                drawable.addFrame(frameSecond, 200)
                                drawable.addFrame(frameThird, 200)
                                drawable.addFrame(frameSecond, 200)
                                drawable.addFrame(frameFirst, 200)
                            }
                        }
                    } else if (giftId == "184") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 150)
                        // Gift 184: at the end, frames 16, 17 and 18 repeat seven times (m runs
                        // from 0 to 6) at 150 ms, adding 21 frames.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(16)
                            val frameSecond = drawable.getFrame(17)
                            val frameThird = drawable.getFrame(18)

                            for (m in 0..6) {
                                drawable.addFrame(frameFirst, 150)
                                drawable.addFrame(frameSecond, 150)
                                drawable.addFrame(frameThird, 150)
                            }
                        }
                    } else if (giftId == "185") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 292)
                        // Gift 185: at the end, frames 11, 12 and 13 play once more at 292 ms.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(11)
                            val frameSecond = drawable.getFrame(12)
                            val frameThird = drawable.getFrame(13)

                            drawable.addFrame(frameFirst, 292)
                            drawable.addFrame(frameSecond, 292)
                            drawable.addFrame(frameThird, 292)
                        }
                    } else if (giftId == "186") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 292)
                        // Gift 186: at the end, frames 5 to 9 replay twice at 292 ms, adding 10
                        // frames.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(5)
                            val frameSecond = drawable.getFrame(6)
                            val frameThird = drawable.getFrame(7)
                            val frameFourth = drawable.getFrame(8)
                            val frameFifth = drawable.getFrame(9)

                            for (m in 0..1) {
                                drawable.addFrame(frameFirst, 292)
                                drawable.addFrame(frameSecond, 292)
                                drawable.addFrame(frameThird, 292)
                                drawable.addFrame(frameFourth, 292)
                                drawable.addFrame(frameFifth, 292)
                            }
                        }
                    } else if (giftId == "187") {
                        // Gifts 187, 192 and 195 show each file for a flat 200, 330 and 300 ms
                        // respectively.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 200)
                    } else if (giftId == "192") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 330)
                    } else if (giftId == "195") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                    } else if (giftId == "198" || giftId == "197" || giftId == "196") {
                        // Gifts 196, 197 and 198 share one layout: each file shows for 150 ms,
                        // then frames 11, 10, 9, 8, 9, 10, 11, 12 play twice at a slower 200 ms.
                        // That adds 16 frames and needs at least 13 frames already present.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 150)
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(8)
                            val frameSecond = drawable.getFrame(9)
                            val frameThird = drawable.getFrame(10)
                            val frameFourth = drawable.getFrame(11)
                            val frameFifth = drawable.getFrame(12)

                            for (m in 0..1) {
                                drawable.addFrame(frameFourth, 200)
                                drawable.addFrame(frameThird, 200)
                                drawable.addFrame(frameSecond, 200)
                                drawable.addFrame(frameFirst, 200)
                                drawable.addFrame(frameSecond, 200)
                                drawable.addFrame(frameThird, 200)
                                drawable.addFrame(frameFourth, 200)
                                drawable.addFrame(frameFifth, 200)
                            }
                        }
                    } else if (giftId == "208") {
                        // Gift 208 holds its last file for 7000 ms and shows the others for 200
                        // ms.
                        if (i == imagePathList.size - 1) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 7000)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 200)
                        }
                    } else if (giftId == "213") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                        // Gift 213 is keyed by file index 15, not by the last file. After file 15
                        // is added, frames 13, 14 and 15 repeat five times (15 frames), and any
                        // later files come after the repeat.
                        if (i == 15) {
                            val frameFirst = drawable.getFrame(13)
                            val frameSecond = drawable.getFrame(14)
                            val frameThird = drawable.getFrame(15)

                            for (m in 0..4) {
                                drawable.addFrame(frameFirst, 300)
                                drawable.addFrame(frameSecond, 300)
                                drawable.addFrame(frameThird, 300)
                            }
                        }
                    } else if (giftId == "221") {
                        // Gift 221 holds its last file for 2900 ms and shows the others for 400
                        // ms.
                        if (i == imagePathList.size - 1) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 2900)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 400)
                        }
                    } else if (giftId == "222") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                        // Gift 222: after the last file, frame 19 plays at 350 ms and frame 20 at
                        // 700 ms. This needs at least 21 frames.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(19)
                            val frameSecond = drawable.getFrame(20)

                            drawable.addFrame(frameFirst, 350)
                            drawable.addFrame(frameSecond, 700)

                        }
                    } else if (giftId == "223") {
                        // Gift 223 tests i == 11 before the last-file case. If file 11 is also the
                        // last file, it gets 300 ms plus the sweep, not 900 ms.
                        if (i == 11) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)

                            // After file 11, frames 10 down to 6 and back up to 11 are appended at
                            // 300 ms, adding ten frames. File 12 and later then start at index 22.
                            val frameFirst = drawable.getFrame(6)
                            val frameSecond = drawable.getFrame(7)
                            val frameThird = drawable.getFrame(8)
                            val frameFourth = drawable.getFrame(9)
                            val frameFifth = drawable.getFrame(10)
                            val frameSixth = drawable.getFrame(11)

                            drawable.addFrame(frameFifth, 300)
                            drawable.addFrame(frameFourth, 300)
                            drawable.addFrame(frameThird, 300)
                            drawable.addFrame(frameSecond, 300)
                            drawable.addFrame(frameFirst, 300)
                            drawable.addFrame(frameSecond, 300)
                            drawable.addFrame(frameThird, 300)
                            drawable.addFrame(frameFourth, 300)
                            drawable.addFrame(frameFifth, 300)
                            drawable.addFrame(frameSixth, 300)
                        } else if (i == imagePathList.size - 1) {
                            // Only reached when the last file index is above 11.
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 900)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                        }
                    } else if (giftId == "224") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                        // Gift 224: the loop over 0..0 runs exactly once, so frames 18 to 21 are
                        // appended a single time.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(18)
                            val frameSecond = drawable.getFrame(19)
                            val frameThird = drawable.getFrame(20)
                            val frameFourth = drawable.getFrame(21)

                            for (m in 0..0) {
                                drawable.addFrame(frameFirst, 300)
                                drawable.addFrame(frameSecond, 300)
                                drawable.addFrame(frameThird, 300)
                                drawable.addFrame(frameFourth, 300)
                            }
                        }
                    } else if (giftId == "228") {
                        // Gift 228: after file 8, frames 6, 7 and 8 repeat five times (15 frames),
                        // so file 9 starts at index 24. The last file holds for 700 ms unless it
                        // is file 8.
                        if (i == 8) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                            val frameFirst = drawable.getFrame(6)
                            val frameSecond = drawable.getFrame(7)
                            val frameThird = drawable.getFrame(8)
                            for (m in 0..4) {
                                drawable.addFrame(frameFirst, 300)
                                drawable.addFrame(frameSecond, 300)
                                drawable.addFrame(frameThird, 300)
                            }

                        } else if (i == imagePathList.size - 1) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 700)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                        }
                    } else if (giftId == "12") {
                        // Gift 12 shows each file for 250 ms.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                    } else if (giftId == "239") {
                        // Gift 239: after file 17, frames 14 to 17 play twice at 300 ms, adding 8
                        // frames.
                        if (i == 17) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)

                            val frameFirst = drawable.getFrame(14)
                            val frameSecond = drawable.getFrame(15)
                            val frameThird = drawable.getFrame(16)
                            val frameFourth = drawable.getFrame(17)
                            for (m in 0..1) {
                                drawable.addFrame(frameFirst, 300)
                                drawable.addFrame(frameSecond, 300)
                                drawable.addFrame(frameThird, 300)
                                drawable.addFrame(frameFourth, 300)
                            }
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                        }
                    } else if (giftId == "245") {
                        // Gift 245 holds its second-to-last file for 1600 ms and the others for
                        // 400 ms.
                        if (i == imagePathList.size - 2) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1600)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 400)
                        }
                    } else if (giftId == "9") {
                        // Gift 9 shows each file for 300 ms.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                    } else if (giftId == "246") {
                        // Gift 246 inserts replays twice, and the second insert's indexes account
                        // for the first. After file 11, frames 10 and 11 alternate twice (4
                        // frames), so file 12 lands at index 16 and file 19 at index 23. That
                        // makes getFrame(22) and getFrame(23) files 18 and 19.
                        if (i == 11) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)

                            val frameFirst = drawable.getFrame(10)
                            val frameSecond = drawable.getFrame(11)
                            for (m in 0..1) {
                                drawable.addFrame(frameFirst, 350)
                                drawable.addFrame(frameSecond, 350)
                            }
                        } else if (i == 19) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)

                            val frameFirst = drawable.getFrame(22)
                            val frameSecond = drawable.getFrame(23)
                            for (m in 0..1) {
                                drawable.addFrame(frameFirst, 350)
                                drawable.addFrame(frameSecond, 350)
                            }
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                        }
                    } else if (giftId == "254") {
                        // Gifts 254 to 258 use flat durations per file of 150, 200, 250, 350 and
                        // 350 ms.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 150)
                    } else if (giftId == "255") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 200)
                    } else if (giftId == "256") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                    } else if (giftId == "257") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                    } else if (giftId == "258") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                    } else if (giftId == "259") {
                        // Gift 259: after file 18, frames 16, 17 and 18 play four more times at
                        // 350 ms, adding 12 frames.
                        if (i == 18) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)

                            val frameFirst = drawable.getFrame(16)
                            val frameSecond = drawable.getFrame(17)
                            val frameThird = drawable.getFrame(18)
                            for (m in 0..3) {
                                drawable.addFrame(frameFirst, 350)
                                drawable.addFrame(frameSecond, 350)
                                drawable.addFrame(frameThird, 350)
                            }
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                        }
                    } else if (giftId == "260") {
                        // Gift 260: after file 19, frames 18 and 19 alternate six times at 350 ms,
                        // adding 12 frames.
                        if (i == 19) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)

                            val frameFirst = drawable.getFrame(18)
                            val frameSecond = drawable.getFrame(19)
                            for (m in 0..5) {
                                drawable.addFrame(frameFirst, 350)
                                drawable.addFrame(frameSecond, 350)
                            }
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                        }
                    } else if (giftId == "261") {
                        // Gift 261 shows each file for 350 ms.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                    } else if (giftId == "271") {
                        // Gift 271 shows each file for 300 ms. It is also one of the ids that
                        // getGiftDecodeOptions decodes at full size.
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                    } else if (giftId == "272") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                        // Gift 272: at the end, frames 10 to 15 replay four times at 250 ms,
                        // adding 24 frames.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(10)
                            val frameSecond = drawable.getFrame(11)
                            val frameThird = drawable.getFrame(12)
                            val frameFourth = drawable.getFrame(13)
                            val frameFifth = drawable.getFrame(14)
                            val frameSixth = drawable.getFrame(15)
                            for (m in 0..3) {
                                drawable.addFrame(frameFirst, 250)
                                drawable.addFrame(frameSecond, 250)
                                drawable.addFrame(frameThird, 250)
                                drawable.addFrame(frameFourth, 250)
                                drawable.addFrame(frameFifth, 250)
                                drawable.addFrame(frameSixth, 250)
                            }

                        }
                    } else if (giftId == "274") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 350)
                        // Gift 274: the file is added before the check, so at i == 18 frame 18 is
                        // that file. Frames 14 to 18 then play twice, adding 10 frames.
                        if (i == 18) {
                            val frameFirst = drawable.getFrame(14)
                            val frameSecond = drawable.getFrame(15)
                            val frameThird = drawable.getFrame(16)
                            val frameFourth = drawable.getFrame(17)
                            val frameFifth = drawable.getFrame(18)
                            for (m in 0..1) {
                                drawable.addFrame(frameFirst, 350)
                                drawable.addFrame(frameSecond, 350)
                                drawable.addFrame(frameThird, 350)
                                drawable.addFrame(frameFourth, 350)
                                drawable.addFrame(frameFifth, 350)
                            }
                        }
                    } else if (giftId == "285") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 184)
                        // Gift 285: at the end, the first ten frames (0 to 9) are appended once,
                        // so the opening plays a second time. This needs at least 10 frames.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(0)
                            val frameSecond = drawable.getFrame(1)
                            val frameThird = drawable.getFrame(2)
                            val frameFourth = drawable.getFrame(3)
                            val frameFifth = drawable.getFrame(4)
                            val frameSixth = drawable.getFrame(5)
                            val frameSeventh = drawable.getFrame(6)
                            val frameEighth = drawable.getFrame(7)
                            val frameNineth = drawable.getFrame(8)
                            val frameTenth = drawable.getFrame(9)

                            drawable.addFrame(frameFirst, 184)
                            drawable.addFrame(frameSecond, 184)
                            drawable.addFrame(frameThird, 184)
                            drawable.addFrame(frameFourth, 184)
                            drawable.addFrame(frameFifth, 184)
                            drawable.addFrame(frameSixth, 184)
                            drawable.addFrame(frameSeventh, 184)
                            drawable.addFrame(frameEighth, 184)
                            drawable.addFrame(frameNineth, 184)
                            drawable.addFrame(frameTenth, 184)
                        }
                    } else if (giftId == "283") {
                        // Gift 283 shows file 0 for 300 ms and every later file for 224 ms.
                        if (i == 0) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 224)

                            // After file 10, frames 9 and 10 alternate twice (4 frames), so any
                            // later file i lands at index i + 4. At file 18 (index 22),
                            // getFrame(15) to getFrame(22) are files 11 to 18, replayed twice for
                            // 16 frames.
                            if (i == 10) {
                                val frameFirst = drawable.getFrame(9)
                                val frameSecond = drawable.getFrame(10)
                                for (n in 0..1) {
                                    drawable.addFrame(frameFirst, 224)
                                    drawable.addFrame(frameSecond, 224)
                                }
                            } else if (i == 18) {
                                val frameFirst = drawable.getFrame(15)
                                val frameSecond = drawable.getFrame(16)
                                val frameThird = drawable.getFrame(17)
                                val frameFourth = drawable.getFrame(18)
                                val frameFifth = drawable.getFrame(19)
                                val frameSixth = drawable.getFrame(20)
                                val frameSeventh = drawable.getFrame(21)
                                val frameEighth = drawable.getFrame(22)

                                for (m in 0..1) {
                                    drawable.addFrame(frameFirst, 224)
                                    drawable.addFrame(frameSecond, 224)
                                    drawable.addFrame(frameThird, 224)
                                    drawable.addFrame(frameFourth, 224)
                                    drawable.addFrame(frameFifth, 224)
                                    drawable.addFrame(frameSixth, 224)
                                    drawable.addFrame(frameSeventh, 224)
                                    drawable.addFrame(frameEighth, 224)
                                }
                            }
                        }
                    } else if (giftId == "278") {
                        // Gift 278 holds files 0, 2 and 8 for 1200 ms and shows the others for 291
                        // ms.
                        if (i == 0) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1200)
                        } else if (i == 2) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1200)
                        } else if (i == 8) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1200)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 291)


                            // After file 18, frames 14 to 18 play once more, because the loop over
                            // 0..0 makes a single pass.
                            if (i == 18) {
                                val frameFirst = drawable.getFrame(14)
                                val frameSecond = drawable.getFrame(15)
                                val frameThird = drawable.getFrame(16)
                                val frameFourth = drawable.getFrame(17)
                                val frameFifth = drawable.getFrame(18)

                                for (m in 0..0) {
                                    drawable.addFrame(frameFirst, 291)
                                    drawable.addFrame(frameSecond, 291)
                                    drawable.addFrame(frameThird, 291)
                                    drawable.addFrame(frameFourth, 291)
                                    drawable.addFrame(frameFifth, 291)
                                }
                            }
                        }
                    } else if (giftId == "291") {
                        // Gift 291 holds file 0 for 1250 ms and the others for 250 ms. At the last
                        // file, frames 14 to 17 replay three times, adding 12 frames.
                        if (i == 0) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1250)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)

                            if (i == imagePathList.size - 1) {
                                val frameFirst = drawable.getFrame(14)
                                val frameSecond = drawable.getFrame(15)
                                val frameThird = drawable.getFrame(16)
                                val frameFourth = drawable.getFrame(17)

                                for (m in 0..2) {
                                    drawable.addFrame(frameFirst, 250)
                                    drawable.addFrame(frameSecond, 250)
                                    drawable.addFrame(frameThird, 250)
                                    drawable.addFrame(frameFourth, 250)
                                }
                            }
                        }
                    } else if (giftId == "296") {
                        // Gift 296 holds files 6, 12 and 19 for 1200, 1500 and 2400 ms and shows
                        // the rest for 300 ms. There are no inserts, so file index equals frame
                        // index.
                        if (i == 6) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1200)
                        } else if (i == 12) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 1500)
                        } else if (i == 19) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 2400)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 300)
                        }
                    } else if (giftId == "297") {
                        // Gift 297 holds file 0 for 840 ms and shows the others for 280 ms.
                        if (i == 0) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 840)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 280)

                            // After file 7, frames 6 and 7 alternate five times (10 frames), so
                            // any later file i sits at index i + 10. At the last file,
                            // getFrame(24) to getFrame(29) are therefore files 14 to 19, played
                            // five times for 30 frames.
                            if (i == 7) {
                                val frameFirst = drawable.getFrame(6)
                                val frameSecond = drawable.getFrame(7)

                                for (m in 0..4) {
                                    drawable.addFrame(frameFirst, 280)
                                    drawable.addFrame(frameSecond, 280)
                                }
                            } else if (i == imagePathList.size - 1) {
                                val frameFirst = drawable.getFrame(24)
                                val frameSecond = drawable.getFrame(25)
                                val frameThird = drawable.getFrame(26)
                                val frameFourth = drawable.getFrame(27)
                                val frameFifth = drawable.getFrame(28)
                                val frameSixth = drawable.getFrame(29)

                                for (m in 0..4) {
                                    drawable.addFrame(frameFirst, 280)
                                    drawable.addFrame(frameSecond, 280)
                                    drawable.addFrame(frameThird, 280)
                                    drawable.addFrame(frameFourth, 280)
                                    drawable.addFrame(frameFifth, 280)
                                    drawable.addFrame(frameSixth, 280)
                                }
                            }
                        }
                    } else if (giftId == "298") {
                        // Gift 298 holds files 0, 17 and 19 for 750 ms and shows the others for
                        // 250 ms. These holds go by file index even after the insert at file 9.
                        if (i == 0) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 750)
                        } else if (i == 17) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 750)
                        } else if (i == 19) {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 750)
                        } else {
                            drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)

                            // After file 9, frames 6 to 9 play once more, so any later file i sits
                            // at frame index i + 4.
                            if (i == 9) {
                                val frameFirst = drawable.getFrame(6)
                                val frameSecond = drawable.getFrame(7)
                                val frameThird = drawable.getFrame(8)
                                val frameFourth = drawable.getFrame(9)

                                for (m in 0..0) {
                                    drawable.addFrame(frameFirst, 250)
                                    drawable.addFrame(frameSecond, 250)
                                    drawable.addFrame(frameThird, 250)
                                    drawable.addFrame(frameFourth, 250)
                                }
                            }
                        }
                    } else if (giftId == "300") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                        // Gift 300: at the end, frames 12 to 15 replay three times at 250 ms,
                        // adding 12 frames.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(12)
                            val frameSecond = drawable.getFrame(13)
                            val frameThird = drawable.getFrame(14)
                            val frameFourth = drawable.getFrame(15)

                            for (m in 0..2) {
                                drawable.addFrame(frameFirst, 250)
                                drawable.addFrame(frameSecond, 250)
                                drawable.addFrame(frameThird, 250)
                                drawable.addFrame(frameFourth, 250)
                            }
                        }
                    } else if (giftId == "301") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                        // Gift 301: at the end, the first seven frames (0 to 6) replay twice, so
                        // the opening shows three times in all.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(0)
                            val frameSecond = drawable.getFrame(1)
                            val frameThird = drawable.getFrame(2)
                            val frameFourth = drawable.getFrame(3)
                            val frameFifth = drawable.getFrame(4)
                            val frameSixth = drawable.getFrame(5)
                            val frameSeventh = drawable.getFrame(6)

                            for (m in 0..1) {
                                drawable.addFrame(frameFirst, 250)
                                drawable.addFrame(frameSecond, 250)
                                drawable.addFrame(frameThird, 250)
                                drawable.addFrame(frameFourth, 250)
                                drawable.addFrame(frameFifth, 250)
                                drawable.addFrame(frameSixth, 250)
                                drawable.addFrame(frameSeventh, 250)
                            }
                        }
                    } else if (giftId == "302") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                        // Gift 302: at the end, frames 8 to 11 play once more, because the loop
                        // over 0..0 makes a single pass.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(8)
                            val frameSecond = drawable.getFrame(9)
                            val frameThird = drawable.getFrame(10)
                            val frameFourth = drawable.getFrame(11)

                            for (m in 0..0) {
                                drawable.addFrame(frameFirst, 250)
                                drawable.addFrame(frameSecond, 250)
                                drawable.addFrame(frameThird, 250)
                                drawable.addFrame(frameFourth, 250)
                            }
                        }
                    } else if (giftId == "303") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 280)
                        // Gift 303: at the end, frames 18, 17, 16, 17, 18, 19 play three times at
                        // 280 ms, a back-and-forth of 18 frames.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(16)
                            val frameSecond = drawable.getFrame(17)
                            val frameThird = drawable.getFrame(18)
                            val frameFourth = drawable.getFrame(19)


                            for (m in 0..2) {
                                drawable.addFrame(frameThird, 280)
                                drawable.addFrame(frameSecond, 280)
                                drawable.addFrame(frameFirst, 280)
                                drawable.addFrame(frameSecond, 280)
                                drawable.addFrame(frameThird, 280)
                                drawable.addFrame(frameFourth, 280)
                            }
                        }
                    } else if (giftId == "304") {
                        drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), 250)
                        // Gift 304: at the end, frames 18 and 19 alternate four times at 250 ms,
                        // adding 8 frames.
                        if (i == imagePathList.size - 1) {
                            val frameFirst = drawable.getFrame(18)
                            val frameSecond = drawable.getFrame(19)

                            for (m in 0..3) {
                                drawable.addFrame(frameFirst, 250)
                                drawable.addFrame(frameSecond, 250)
                            }
                        }
                    }
                }
            }
        }

        // Reached for every gift. With a ZipInfo, the collected bitmaps are arranged here; without
        // one, the frames added above are kept as they are.
        if (null != zipInfo) {
            setCommonAnimFrames(context, zipInfo, bitmapList, drawable)
        }

        return drawable
    }


    /**
     * Returns a new Options object on every call, so decodes share no option state between files.
     */
    private fun getGiftDecodeOptions(giftId: String): BitmapFactory.Options {
        val opt = BitmapFactory.Options()
        //设置远比格式为 RGB_565如果抖需要支持透明度
        if (giftId == "208" || giftId == "213" || giftId == "221"
                || giftId == "271" || giftId == "272")
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888
        else
            opt.inPreferredConfig = Bitmap.Config.RGB_565
        opt.inDither = false
        opt.inPreferredConfig = null
        // The purgeable and input-shareable flags only have an effect on older platform releases;
        // newer ones ignore them.
        opt.inPurgeable = true
        opt.inInputShareable = true
        // Every gift id not in this list is decoded with a sample size of 2, at half width and
        // half height, so a 600x800 frame becomes 300x400 and uses a quarter of the memory. Listed
        // ids keep the default sample size and decode at full size.
        if (giftId != "176" && giftId != "182" && giftId != "184"
                && giftId != "185" && giftId != "186" && giftId != "208"
                && giftId != "213" && giftId != "221" && giftId != "222"
                && giftId != "223" && giftId != "224" && giftId != "228"
                && giftId != "271" && giftId != "272" && giftId != "462"
                && giftId != "618") {
            opt.inJustDecodeBounds = true
            opt.inSampleSize = 2
            opt.inJustDecodeBounds = false
        }

        return opt
    }

    /**
     * 公用动画添加帧逻辑
     */
    private fun setCommonAnimFrames(context: Context?, zipInfo: ZipInfo, bitmapList: List<Bitmap>, drawable: AnimationDrawable) {
        try {
            // Trailing empty pieces from a final comma are dropped: "1,2,2,3," splits into five
            // strings, the last one empty, which leaves four entries. Empty pieces in the middle,
            // as in "1,,2", remain and are skipped below.
            val sequenceArr = zipInfo.sequence.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            // Every frame of a ZipInfo animation gets this one duration in milliseconds.
            val time = zipInfo.solaDuration

            for (sequence in sequenceArr) {
                // Entries the validator reports as empty are skipped and do not take a place in
                // the frame order.
                if (!YValidateUtil.isEmpty(sequence)) {
                    // sequence entries are 1-based frame numbers
                    val index = sequence.toInt() - 1

                    // A number above the list size or below 1, or an entry that is not a number,
                    // throws, and the catch below ends the loop while keeping the frames added so
                    // far. Example: "1,2,2,3" with solaDuration 100 and three bitmaps gives
                    // bitmaps 0, 1, 1, 2 at 100 ms each, 400 ms in total. With "1,4" and three
                    // bitmaps, only bitmap 0 is added.
                    val bitmap = bitmapList[index]

                    // A new BitmapDrawable is made for each entry, so a repeated number reuses the
                    // same bitmap but wraps it in its own drawable.
                    drawable.addFrame(BitmapDrawable(context?.getResources(), bitmap), time)
                }
            }

        } catch (e: OutOfMemoryError) {
            // Failures are only logged, and the caller still receives the drawable with whatever
            // frames were added before the failure.
            NSLogUtils.eTag("NSLogEffects", "setCommonAnimDrawable", e.message)
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", "setCommonAnimDrawable", e.message)
        }

    }
}
