/*
 * Converts Serializable objects to and from strings. It runs Java object serialization and writes
 * each byte as two letters from 'a' to 'p', one letter for each 4-bit half. A single shared
 * instance comes from getInstance.
 */
package com.garnotra.ec.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class JsonHelper {
    private static JsonHelper jsonHelper;

    public static JsonHelper getInstance() {
        if(jsonHelper == null) {
            synchronized (JsonHelper.class) {
                jsonHelper = new JsonHelper();
            }
        }

        return jsonHelper;
    }

    // 輸入物件，輸出字串。
    public String serialize(Serializable target) {
        String result = "";

        // A null input gives an empty string, while any serialization failure gives null, so
        // callers can tell the two cases apart.
        if(target == null) {
            return result;
        }

        try {
            /* 記憶體中的輸出緩衝，暫存序列化後的位元組 */
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(target);
            oo.close();

            result = toHexString(bo.toByteArray());

        } catch (Exception e) {
            return null;
        }

        return result;
    }

    // 輸入字串，輸出物件。
    public Object deserialize(String target){

        if(target == null || target.length() == 0) {
            return null;
        }

        Object object = null;

        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(fromHexString(target));
            ObjectInputStream oi = new ObjectInputStream(bi);
            Object obj = oi.readObject();

            object = obj;

        } catch (Exception e) {
            return null;
        }

        return object;
    }

    // 將byte陣列轉換成字串。
    public String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            // High half first: byte 0x3C gives 'a'+3 = 'd' and then 'a'+12 = 'm', so "dm"; masking
            // with 0xF drops the sign bits, so -1 becomes "pp".
            sb.append((char)(((b[i] >> 4) & 0xF) + 'a'));
            sb.append((char)(((b[i] >> 0) & 0xF) + 'a'));
        }

        return sb.toString();
    }

    // 將字串轉換成byte陣列。
    public byte[] fromHexString(String s) {
        byte[] b = new byte[s.length() / 2];

        for (int i = 0; i < s.length(); i += 2) {
            // Reverses toHexString: "dm" gives (3<<4)+12 = 60; for "pp", 240 casts to byte -16,
            // and adding 15 wraps to -1. An odd-length string throws, which deserialize turns into
            // null.
            b[i / 2] = (byte) (((s.charAt(i + 0)) - 'a') << 4);
            b[i / 2] += (byte) (((s.charAt(i + 1)) - 'a') << 0);
        }

        return b;
    }
}
