/*
 * Delivers incoming messages to a callback, either directly or through an RxJava Flowable when the
 * insert-delay flag is on. The constructor subscribes to the Flowable at once, which calls
 * subscribe(emitter) and stores the emitter that insertMessage later pushes into. Each queued
 * message is handed to the callback on the main thread from an IO-thread consumer. The consumer
 * then sleeps 500 ms while the flag stays on, which spaces out deliveries. release disposes the
 * subscription, after which queued messages are no longer consumed.
 */
package com.cn.melritia.controller.iml

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.controller.IMInsertFlowableServer
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.bravatix.util.HandlerUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 消息插库转发接口 实现
 */
class IMInsertFlowableServerIml(private val mHandlerSuccessCallback: HandlerSuccessCallback) :
    IMInsertFlowableServer, FlowableOnSubscribe<MsgData> {

    /**
     * Set by subscribe() when the constructor subscribes; while null, insertMessage drops messages
     * that it would otherwise queue.
     */
    private var mFlowableEmitter: FlowableEmitter<MsgData>? = null
    //插库延迟开关
    private var isDelay = false

    /**
     * LATEST keeps only the newest undelivered message while the consumer is busy, so messages
     * emitted during the 500 ms sleep can be dropped.
     */
    private val mFlowable: Flowable<MsgData> =
        Flowable.create(this, BackpressureStrategy.LATEST)
    private val mFlowableDisposable: Disposable

    init {
        mFlowableDisposable = mFlowable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(::handlerSuccess, ::handlerError)
    }

    private fun handlerError(t: Throwable) {
        NSLogUtils.eTag(
            "NSLogSocket",
            "IMInsertFlowableServerIml",
            "handlerError->",
            t.message
        )
    }


    /**
     * Posts the message to the main thread first, then blocks this IO worker, so the next queued
     * message waits at least 500 ms.
     */
    private fun handlerSuccess(msgData: MsgData) {
        //消息箱
        HandlerUtil.postOnMainThread(Runnable {
            mHandlerSuccessCallback.onSuccess(msgData)
        })
        if (!isInserting()) {
            return
        }
        //延迟操作
        try {
            Thread.sleep(500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun release() {
        if (!mFlowableDisposable.isDisposed) {
            mFlowableDisposable.dispose()
        }
    }

    override fun subscribe(flowableEmitter: FlowableEmitter<MsgData>) {
        mFlowableEmitter = flowableEmitter
    }

    interface HandlerSuccessCallback {
        fun onSuccess(msgData: MsgData)
    }

    override fun isInserting(): Boolean {
        return isDelay
    }

    override fun setInserting(isInserting: Boolean) {
        isDelay = isInserting
    }

    /**
     * With the flag off, the callback runs synchronously on the caller's thread rather than the
     * main thread.
     */
    override fun insertMessage(msgData: MsgData) {
        if (!isInserting()) {
            mHandlerSuccessCallback.onSuccess(msgData)
        } else {
            mFlowableEmitter?.onNext(msgData)
        }
    }

    companion object
}
