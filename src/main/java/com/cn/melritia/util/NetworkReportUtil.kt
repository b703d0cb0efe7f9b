/*
 * Sends network diagnostics about stream pulling: CDN request status, stream quality, single
 * stalls, pull-node load results and socket messages. Each submit method except submitSocketReport
 * builds its payload on the io scheduler, where it takes the host of a URL through
 * Utils.extractHost and an IP from the output of NetworkUtil.ping(1, host). It then switches to
 * the main thread and hands the payload to a MelriTiaManager post call. Each chain's Disposable is
 * stored in a field, and a new call replaces the stored one. cancelAll disposes the stored chains
 * and cancels HTTP requests carrying TAG_REPORT.
 */
package com.cn.melritia.util

import android.annotation.SuppressLint
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.HttpReportVo
import com.cn.melritia.entity.SocketReportInfo
import com.cn.melritia.entity.VideoNodeInfo
import com.cn.melritia.entity.VideoReportVo
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.network.NetworkUtil
import com.cn.bravatix.rxbus.EventMsg
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import org.json.JSONObject

/**
 * Lint's CheckResult warning is suppressed for the whole object, so unused subscribe results are
 * not flagged anywhere in it.
 */
@SuppressLint("CheckResult")
object  NetworkReportUtil {

    /**
     * Tag for log output only; the request tag is TAG_REPORT.
     */
    private const val TAG = "NSLogStats"
    /**
     * Passed as the request tag to the MelriTiaManager post calls, so OkHttpUtils.cancelTag in
     * cancelAll can find the in-flight requests.
     */
    private const val TAG_REPORT = "NetworkReportUtil"
    /**
     * Each of these fields is null until its submit method first runs, and it then holds only the
     * most recent subscription of that kind.
     */
    private var cdnStatusDisposable : Disposable? = null
    private var videoReportDisposable : Disposable? = null
    private var zgPlayQualityDisposable : Disposable? = null
    private var zgPlayBreakDisposable : Disposable? = null
    private var nodeInfoDisposable : Disposable? = null

    /**
     * 提交cdn状态（拉流服务器状态）
     * @param eventMsg 服务器状态
     */
    fun submitCDNHttpStatus(eventMsg: EventMsg){
        // The match is a plain substring test anywhere in msg, so any message that merely contains
        // "R2", such as one with "R20" in its path, is also skipped.
        if (eventMsg.msg.contains("R2")||eventMsg.msg.contains("R3")){//此接口无需提交
            NSLogUtils.iTag(TAG,"submitCDNHttpStatus==此接口无需提交",eventMsg.msg)
            return
        }
        // The emitter sends exactly one value and never calls onComplete, so the ping and the host
        // lookup run once per subscription.
        cdnStatusDisposable = Observable.create<HttpReportVo> { emitter->
            val host = Utils.extractHost(eventMsg.msg)
            val ip = Utils.extractIpAddress(NetworkUtil.ping(1,host))
            val vo = HttpReportVo()
            vo.userId = MelritiaApplication.getInstance().uid
            vo.nodeIP = ip
            vo.domainName = host
            vo.requestAddress=eventMsg.msg
            // The numeric code is sent as text.
            vo.statusCode = eventMsg.code.toString()
            emitter.onNext(vo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    NSLogUtils.iTag(TAG,"submitCDNHttpStatus==ip地址",it.nodeIP)
                    requestCDNReport(it)
                }
    }

    /**
     * The caller's quality object is filled in place and then emitted itself, so the caller sees
     * roomId, userId, host and nodeIp added to its own JSONObject.
     */
    fun submitZGPlayQuality(roomId:String,videoPath: String,quality:JSONObject){
        zgPlayQualityDisposable = Observable.just(videoPath)
                .map {
                    // If any put or the host lookup throws, the trace is printed and the partly
                    // filled object is still reported; fields set before the failure stay in it.
                    try {
                        quality.put("roomId",roomId)
                        quality.put("userId",MelritiaApplication.getInstance().uid)

                        val host = Utils.extractHost(it)
                        val ip = Utils.extractIpAddress(NetworkUtil.ping(1,host))

                        quality.put("host",host)
                        quality.put("nodeIp",ip)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    quality
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    NSLogUtils.iTag(TAG,"上报拉流质量",it.toString())
                    // true marks this as a quality report; submitZGPlayBreak sends to the same
                    // call with false.
                    requestZGPlayQuality(it,true)
                }
    }

    /**
     * Unlike submitZGPlayQuality, this method builds a fresh JSONObject, so nothing the caller
     * holds is changed.
     */
    fun submitZGPlayBreak(qualityId:String,roomId:String,videoPath: String,videoType:Boolean,startTime:Long,endTime:Long){
        zgPlayBreakDisposable = Observable.just(videoPath)
                .map {
                    val param= JSONObject()
                    try{
                        param.put("roomId",roomId)
                        param.put("userId",MelritiaApplication.getInstance().uid)

                        // The Boolean is sent as a number: true becomes 1 and false becomes 0.
                        param.put("videoType",if (videoType) 1 else 0)
                        param.put("startTime",startTime)
                        param.put("endTime",endTime)
                        param.put("qualityId", qualityId)

                        // The host and ping run after the plain fields, so if this step throws,
                        // the report still carries roomId, userId, videoType, times and qualityId.
                        val host = Utils.extractHost(it)
                        val ip = Utils.extractIpAddress(NetworkUtil.ping(1,host))

                        param.put("host",host)
                        param.put("nodeIp",ip)

                    }catch (e:Exception){e.printStackTrace()}

                    param
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    NSLogUtils.iTag(TAG,"上报拉流单次卡顿",it.toString())
                    requestZGPlayQuality(it,false)
                }
    }

    /**
     * Both callbacks only log the outcome; the request is not retried.
     */
    private fun requestCDNReport(vo: HttpReportVo){
        MelriTiaManager.getInstance().postHttpReport(vo,TAG_REPORT,object : StringCallback(){
            override fun onResponse(response: String?, id: Int) {
                NSLogUtils.iTag(TAG,"requestCDNReport",response)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                NSLogUtils.eTag(TAG,"requestCDNReport",e?.toString())
            }
        })
    }

    /**
     * 直播质量->卡顿上报（不需要）
     * @param vo 视频上报数据
     */
    @Deprecated("不需要")
    private fun requestVideoReport(vo: VideoReportVo){
        MelriTiaManager.getInstance().postVideoReport(vo,TAG_REPORT,object : StringCallback(){
            override fun onResponse(response: String?, id: Int) {
                NSLogUtils.iTag(TAG,"requestVideoReport",response)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                NSLogUtils.eTag(TAG,"requestVideoReport",e?.toString())
            }
        })
    }

    /**
     * No Rx chain is used here, so the post starts at once on the caller's thread. The host comes
     * from the application's imDomain rather than from a URL.
     */
    fun submitSocketReport(msg: String){
        val info = SocketReportInfo()
        info.host = MelritiaApplication.getInstance().imDomain
        info.message = msg
        MelriTiaManager.getInstance().postSocketReport(info,TAG_REPORT,object : StringCallback(){
            override fun onResponse(response: String?, id: Int) {
                NSLogUtils.iTag(TAG,"requestSocketReport",response)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                NSLogUtils.eTag(TAG,"requestSocketReport",e?.toString())
            }
        })
    }

    private fun requestZGPlayQuality(quality:JSONObject,isQuality:Boolean){
        MelriTiaManager.getInstance().postVideoQaReport(quality,isQuality,TAG_REPORT,object : StringCallback(){
            override fun onResponse(response: String?, id: Int) {
                NSLogUtils.iTag(TAG,"requestZGPlayQuality",response)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                NSLogUtils.eTag(TAG,"requestZGPlayQuality",e?.toString())
            }
        })
    }

    /**
     * errorCode 0 means the load succeeded. For example, errorCode 0 with videoLoadDuration 850
     * gives videoShowTime 850 and loadVideoState 1. errorCode 5 gives videoShowTime 0 and
     * loadVideoState 0, whatever duration was passed.
     */
    fun submitNodeInfo(anchorUserInfo: Anchorinfo, videoPath: String, videoLoadDuration: Long, requestTime: Long, errorCode: Int){
        nodeInfoDisposable = Observable.just(videoPath)
                .map { videoUrl ->
                    val obj = VideoNodeInfo()
                    obj.let {
                        // All the steps inside let run on the io thread, including the ping.
                        val instance = MelritiaApplication.getInstance()
                        it.setUserId(instance.uid)
                        it.setAnchorId(anchorUserInfo.userId)
                        it.setRoomId(anchorUserInfo.roomId)
                        it.setVideoShowTime(if(errorCode==0) videoLoadDuration else 0L)
                        it.setRequestTime(requestTime)
                        it.setLoadVideoState(if(errorCode==0) 1 else 0)
                        it.setErrorCode(errorCode)

                        val host = Utils.extractHost(videoUrl)
                        val ip = Utils.extractIpAddress(NetworkUtil.ping(1,host))
                        it.setPullDomainName(host)
                        it.setNodeIP(ip)
                    }
                    obj
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    NSLogUtils.iTag(TAG,"上报拉流节点",it.toString())
                    MelriTiaManager.getInstance().reportVideoNode(MelritiaApplication.getInstance(), it, object : OnGetDataListener{
                        override fun onSuccess(vararg obj: Any?) {

                        }

                        override fun onFail() {
                            
                        }

                    })
                }
    }

    /**
     * Disposing a chain that has not yet reached subscribe stops its report from being posted;
     * cancelTag covers requests already sent with TAG_REPORT. Null fields are skipped. The object
     * stays usable, because the next submit call stores a new subscription.
     */
    fun cancelAll(){
        cdnStatusDisposable?.dispose()
        videoReportDisposable?.dispose()
        zgPlayQualityDisposable?.dispose()
        zgPlayBreakDisposable?.dispose()
        nodeInfoDisposable?.dispose()
        OkHttpUtils.getInstance().cancelTag(TAG_REPORT)
    }

    private class SubmitVideoReport1(private val videoPath:String,private val report: VideoReportVo): ObservableOnSubscribe<VideoReportVo>{

        override fun subscribe(e: ObservableEmitter<VideoReportVo>) {
            val host = Utils.extractHost(videoPath)
            val ip = Utils.extractIpAddress(NetworkUtil.ping(1,host))
            report.userId = MelritiaApplication.getInstance().uid
            report.nodeIP = ip
            report.domainName = host
            e.onNext(report)
        }

    }

    private class SubmitVideoReport2: Consumer<VideoReportVo>{

        companion object {
            init {
                SubmitVideoReport2()
            }
        }

        override fun accept(t: VideoReportVo) {
            NSLogUtils.iTag(TAG,"submitVideoReport==ip地址",t.nodeIP,"房间id",t.roomId,"加载时长",t.videoShowTime,"卡顿次数",t.stuckCount,"卡顿时长",t.stuckTime)
            requestVideoReport(t)
        }
    }

}
