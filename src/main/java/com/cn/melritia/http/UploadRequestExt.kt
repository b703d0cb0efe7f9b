/*
 * Wraps files as OkHttp multipart form parts, one file or a list kept in input order, using each
 * file's name as both the field name and the filename.
 */
package com.cn.melritia.http

import java.io.File
import java.net.URLConnection

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

fun File.toMultipartBody(): MultipartBody.Part {
    // An unrecognised extension gives null here, so the body is then created with no media type.
    val contentType = URLConnection.getFileNameMap().getContentTypeFor(this.name)
    val body = RequestBody.create(contentType?.let { MediaType.parse(it) }, this)
    return MultipartBody.Part.createFormData(this.name, this.name, body)
}

fun List<File>.toMultipartBody(): List<MultipartBody.Part> {
    val list = ArrayList<MultipartBody.Part>()
    for (file in this) {
        val contentType = URLConnection.getFileNameMap().getContentTypeFor(file.name)
        val body = RequestBody.create(contentType?.let { MediaType.parse(it) }, file)
        val part = MultipartBody.Part.createFormData(
            file.name, file.name, body
        )
        list.add(part)
    }
    return list
}
