// Stand-in for Google's Firebase Cloud Messaging SDK (the real one only talks to Google's servers): one
// received push. It holds the push's data payload as key/value strings; the messaging service builds it
// from the extras of a com.google.firebase.MESSAGING_EVENT intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    /** Each extra becomes one payload entry, its value as text; null values are left out. */
    public RemoteMessage(Bundle extras) {
        this.data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
