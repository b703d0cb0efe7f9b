package com.cn.melritia.manager.listener;

/**
 * Outcome of one HTTP request: the body (as text, or as bytes for the byte tasks), a plain
 * failure, or one call per HTTP status / transport error that the request tasks map.
 */
public interface OnHttpResponseListener {
    /** 请求成功 */
    void onSuccess(String content);

    /** 请求成功（字节内容），only the byte tasks report it */
    default void onSuccess(byte[] content) {
    }

    /** 请求失败 */
    void onFail();

    /** 400 */
    void onBadRequest();

    /** 504 */
    void onGatewayTimeout();

    /** 505 */
    void onHttpVersionNotSupported();

    /** 500 or an unexpected error */
    void onInternalServerError();

    /** 404 */
    void onNotFound();

    /** 204 */
    void onNoContent();

    /** 408 or a socket timeout */
    void onRequestTimeout();

    /** 503 */
    void onServiceUnavailable();

    /** no network */
    void onNoNetwork();

    /** the server can not be reached */
    void onClientFail();

    /** an empty answer */
    void onParserFail();

    /** an I/O error */
    void onIOException();

    /** a protocol error ends the request */
    void onFinish();
}
