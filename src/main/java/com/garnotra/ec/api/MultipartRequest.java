/*
 * A Volley request that uploads an Apache MIME multipart entity as its body and returns the
 * response body as a string. Volley calls getBodyContentType and getBody to build the upload and
 * parseNetworkResponse to decode the reply, and deliverResponse then hands the string to the
 * listener.
 */
package com.garnotra.ec.api;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;

public class MultipartRequest extends Request {

    private MultipartEntity multipartEntity = new MultipartEntity();
    private final Response.Listener<String> listener;

    public MultipartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, MultipartEntity multipartEntity) {
        super(method, url, errorListener);
        this.listener = listener;
        this.multipartEntity = multipartEntity;
    }

    @Override
    public String getBodyContentType() {
        // The content type comes from the entity itself, so it carries the multipart boundary that
        // matches the bytes getBody writes.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // The whole entity is buffered in memory before it is sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            // A write failure is only logged; the bytes written before the failure are still
            // returned as the body.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers; HttpHeaderParser falls back to
            // ISO-8859-1 when none is given.
            String parsedString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(parsedString, getCacheEntry());
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The raw Request type makes the response an Object; the cast holds because
        // parseNetworkResponse only produces strings.
        notifyListener((String)response);
    }

    protected void notifyListener(String response){
        listener.onResponse(response);
    }
}
