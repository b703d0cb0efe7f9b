/*
 * Gets images for the app. The two take methods first request runtime permissions through the
 * shared Acp manager. Only once they are granted do they hand the caller's options and listener to
 * the shared Pic manager, which opens the camera or the photo album. A denial is only logged, so
 * the caller's listener hears nothing in that case. compressBitmap returns an Observable that
 * writes a compressed JPEG copy of a Uri into the cache directory on an IO thread and delivers the
 * File on the main thread.
 */
package com.cn.melritia.helper

import android.content.Context
import android.net.Uri
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.util.FileUtils
import com.cn.melritia.util.Utils
import com.cn.bravatix.acp.Acp
import com.cn.bravatix.acp.AcpListener
import com.cn.bravatix.acp.AcpOptions
import com.cn.bravatix.pic.Pic
import com.cn.bravatix.pic.PicListener
import com.cn.bravatix.pic.PicOptions
import com.cn.bravatix.util.TimeUtil
import com.cn.bravatix.util.YBitmapUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object PicHelper {
    /**

     * 从相机拍照图片

     * @param picOptions 拍照的参数
     * @param listener 拍照的回掉接口

     */

    fun takePicToCamera(context: Context, picOptions: PicOptions, listener: PicListener) {
        val acp = Acp.getInstance()
        val acpService = acp.getManager()
        // Both managers are singletons, so the options and listener set here replace those of any
        // earlier request. They must be in place before the request call below starts the flow.
        acpService.setEnabled(Utils.checkChannelLoaded())
        val permissions = AcpOptions.newBuilder()
        permissions.setRationalMessage(Utils.getPermissionDescription(5))
        // The camera path adds CAMERA to the two storage permissions that the album path also asks
        // for.
        permissions.setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        acpService.setOptions(permissions.build())
        acpService.setListener(object : AcpListener {
            override fun onGranted() {
                NSLogUtils.i("权限申请--同意")
                val pic = Pic.getInstance()
                val picService = pic.getPicManager()
                picService.setOptions(picOptions)
                picService.setListener(listener)
                picService.openCamera(context)
            }

            override fun onDenied(permissions: List<String>?) {
                NSLogUtils.w("权限申请--拒绝", permissions?.toString())
            }

        })

        acpService.request(context)
    }

    /**

     * 从相册选择图片

     * @param picOptions 选图的参数
     * @param listener 选图的回掉接口

     */

    fun takePicToPhotoAlbum(context: Context, picOptions: PicOptions, listener: PicListener) {
        val acp = Acp.getInstance()
        val acpService = acp.getManager()
        acpService.setEnabled(Utils.checkChannelLoaded())
        val permissions = AcpOptions.newBuilder()
        permissions.setRationalMessage(Utils.getPermissionDescription(6))
        permissions.setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        acpService.setOptions(permissions.build())
        acpService.setListener(object : AcpListener {
            override fun onGranted() {
                NSLogUtils.i("权限申请--同意")
                val pic = Pic.getInstance()
                val picService = pic.getPicManager()
                picService.setOptions(picOptions)
                picService.setListener(listener)
                picService.openAlbum(context)
            }

            override fun onDenied(permissions: List<String>?) {
                NSLogUtils.w("权限申请--拒绝", permissions?.toString())
            }

        })

        acpService.request(context)
    }

    fun compressBitmap(uri: Uri): Observable<File> {
        return Observable.just(uri)
            .observeOn(Schedulers.io())
            .map {
                // The file name is the current time plus .jpg. The map step runs only when a
                // subscriber arrives.
                val file = File(FileUtils.getCacheDir(MelritiaApplication.getInstance()), TimeUtil.formatCurrentTime() + ".jpg")
                // The values 80 and 800.0 are handed to YBitmapUtil as given, and the emitted File
                // is the target path it wrote to.
                YBitmapUtil.compressImageToFile(MelritiaApplication.getInstance(), it, file, 80, 800.0)
                return@map file
            }.observeOn(AndroidSchedulers.mainThread())
    }
}
