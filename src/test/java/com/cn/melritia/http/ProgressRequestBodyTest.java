package com.cn.melritia.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/** The upload body writes the wrapped body's bytes into each sink it is given. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRequestBodyTest {

    @Test
    public void aSecondWriteGoesToItsOwnSink() throws Exception {
        ProgressRequestBody body = new ProgressRequestBody(
                RequestBody.create(MediaType.parse("text/plain"), "photo bytes"), null);
        Buffer first = new Buffer();
        body.writeTo(first);
        // as a logging interceptor's copy and then the real request write it
        Buffer second = new Buffer();
        body.writeTo(second);
        assertEquals("photo bytes", first.readUtf8());
        assertEquals("photo bytes", second.readUtf8());
    }
}
