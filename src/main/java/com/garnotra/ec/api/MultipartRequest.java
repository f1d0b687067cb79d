package com.garnotra.ec.api;

import com.a.a.a.g;
import com.a.a.k;
import com.a.a.m;
import com.a.a.n;
import com.a.a.p;
import com.a.a.v;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Request whose body is a multipart entity; the body bytes and the content type header both come
 * from the same entity, so they always agree on the boundary.
 */
public class MultipartRequest extends n {

    private MultipartEntity multipartEntity = new MultipartEntity();
    private final p.b_2<String> listener;

    public MultipartRequest(int method, String url, p.b_2<String> listener, p.a_2 errorListener, MultipartEntity multipartEntity) {
        super(method, url, errorListener);
        this.listener = listener;
        this.multipartEntity = multipartEntity;
    }

    @Override
    public String p() {
        // The content type carries the multipart boundary, so it must come from the entity rather
        // than a fixed string.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] q() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // If writing fails, whatever was written so far is still returned, which may be an
            // empty or partial body.
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            v.c("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected p<String> a(k response) {
        try {
            // The body is decoded with the charset taken from the response headers; an unknown
            // charset becomes an error result instead of a crash.
            String parsedString = new String(response.b, g.a(response.c));
            return p.a(parsedString, f());
        } catch (UnsupportedEncodingException e) {
            return p.a(new m(e));
        }
    }

    @Override
    protected void b(Object response) {
        notifyListener((String)response);
    }

    protected void notifyListener(String response){
        listener.a(response);
    }
}
