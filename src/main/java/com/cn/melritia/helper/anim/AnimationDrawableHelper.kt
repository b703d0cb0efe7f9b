/*
 * Supplies frame-animation drawables as RxJava streams, each passing the application instance as
 * context to a loader: gift drawables are keyed by gift id string, activity drawables by a numeric
 * id. Because create defers work until subscription, no loading happens until something
 * subscribes. If the loader throws, the error goes to the subscriber's onError.
 */
package com.cn.melritia.helper.anim

import android.graphics.drawable.AnimationDrawable
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.helper.anim.util.AssetLocalAnimUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each method wraps a blocking load in an Observable that emits one drawable and never completes.
 * The load runs on Schedulers.io() and the result is delivered on the main thread.
 */
object AnimationDrawableHelper {
    /**
     * Loads from bundled assets. The load runs again for every subscription, so sharing one result
     * means sharing one subscription.
     */
    fun getAssetLocalAnimationDrawable(giftId: String): Observable<AnimationDrawable> {
        return Observable.create<AnimationDrawable> { t -> t.onNext(AssetLocalAnimUtil.loadAnimation(MelritiaApplication.getInstance(), giftId)) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getGiftAnimationDrawable(giftId: String): Observable<AnimationDrawable> {
        return Observable.create<AnimationDrawable> { t -> t.onNext(FpsAnimationDrawableHelper.getGiftAnimationDrawable(MelritiaApplication.getInstance(), giftId)) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This method and the next both take a numeric activity id and differ only in which loader
     * method supplies the drawable.
     */
    fun getActCommonAnimationDrawable(actId: Int): Observable<AnimationDrawable> {
        return Observable.create<AnimationDrawable> { t -> t.onNext(FpsAnimationDrawableHelper.getActAnimationDrawable(MelritiaApplication.getInstance(), actId)) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getOtherActAnimationDrawable(actId: Int): Observable<AnimationDrawable> {
        return Observable.create<AnimationDrawable> { t -> t.onNext(FpsAnimationDrawableHelper.getOtherActAnimationDrawable(MelritiaApplication.getInstance(), actId)) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
