/*
 * Converts server response envelopes into RxJava streams. Each handle* method returns a
 * transformer that flatMaps every response: a successful one is passed on as a payload stream
 * built by one of the create* helpers, and any other becomes an ApiException error. A status
 * counts as successful only when responseStatus?.isSuccess is true, so a missing status fails too.
 * Every transformer subscribes upstream on the io scheduler and delivers results on the Android
 * main thread, so apply it with compose after building the request and before subscribing, for
 * example with RxObserver.
 */
package com.cn.melritia.http

import com.cn.melritia.entity.Pager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxHelper {

    /**
     * Emits the envelope's data and completes; a null data fails the stream with ApiNullException
     * instead, and anything thrown while emitting becomes onError.
     */
    private fun <T> createData(wrap: ResponseWrap<T>): ObservableSource<out T> {
        return Observable.create<T> {
            try {
                if (wrap.data == null) {
                    it.onError(ApiNullException())
                    it.onComplete()
                    return@create
                }
                wrap.data!!.let { data ->
                    it.onNext(data)
                    it.onComplete()
                }
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    /**
     * Emits the status itself, so a successful call with no payload still reaches onNext; a null
     * responseStatus throws inside the !! and is delivered as onError.
     */
    fun createSingleData(single: ResponseSingle): ObservableSource<ResponseStatus> {
        return Observable.create<ResponseStatus> {
            try {
                single.responseStatus!!.let { status ->
                    it.onNext(status)
                    it.onComplete()
                }
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    /**
     * In this generic variant a non-null value is emitted before completing, while null just
     * completes, so downstream sees neither onNext nor an error.
     */
    private fun <T> createData(o: T): ObservableSource<T> {
        return Observable.create<T> {
            try {
                o?.apply { it.onNext(this) }
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    fun <T,V> handleWrap1Result(): ObservableTransformer<ResponseWrap1<T,V>, ResponseWrap1<T,V>> {
        return ObservableTransformer {
            it.flatMap { result ->
                val data = if (result.responseStatus?.isSuccess == true) {
                    createData(result)
                } else {
                    // On failure, a status with code 500 yields ApiException(500, its message);
                    // with no status at all the result is ApiException(-1, "none response").
                    Observable.error(ApiException(result.responseStatus?.code ?: -1,
                            result.responseStatus?.message ?: "none response"))
                }
                data
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Because result is a ResponseWrap, the more specific createData overload is chosen and only
     * its data reaches the subscriber.
     */
    fun <T> handleResult(): ObservableTransformer<ResponseWrap<T>, T> {
        return ObservableTransformer {
            it.flatMap { result ->
                val data = if (result.responseStatus?.isSuccess == true) {
                    createData(result)
                } else {
                    Observable.error(ApiException(result.responseStatus?.code ?: -1,
                            result.responseStatus?.message ?: "none response"))
                }
                data
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }


    fun handleSingleResult(): ObservableTransformer<ResponseSingle, ResponseStatus> {
        return ObservableTransformer {
            it.flatMap { result ->
                val data = if (result.responseStatus?.isSuccess == true) {
                    createSingleData(result)
                } else {
                    Observable.error(ApiException(result.responseStatus?.code ?: -1,
                            result.responseStatus?.message ?: "none response"))
                }
                data
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Passes the whole page response through on success rather than extracting a field.
     */
    fun <T> handlePageResult(): ObservableTransformer<ResponsePage<T>, ResponsePage<T>> {
        return ObservableTransformer {
            it.flatMap { result ->
                val data = if (result.responseStatus?.isSuccess == true) {
                    createData(result)
                } else {
                    Observable.error(ApiException(result.responseStatus?.code ?: -1,
                            result.responseStatus?.message ?: "none response"))
                }
                data
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Emits only result.page; a null page ends the stream empty through the generic createData.
     */
    fun <T> handleNewPageResult(): ObservableTransformer<ResponseNewPage<T>, Pager<T>> {
        return ObservableTransformer {
            it.flatMap { result ->
                val data = if (result.responseStatus?.isSuccess == true) {
                    createData(result.page)
                } else {
                    Observable.error(ApiException(result.responseStatus?.code ?: -1,
                            result.responseStatus?.message ?: "none response"))
                }
                data
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
