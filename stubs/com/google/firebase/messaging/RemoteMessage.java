// A plain stand-in for the push service (Firebase Cloud Messaging), which can't be had here.
// A message holds the string extras of the intent that started FirebaseMessagingService.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<String, String>();

    RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            data.put(key, extras.getString(key));
        }
    }

    /**
     * All extras kept; the library's getData drops reserved keys.
     */
    public Map<String, String> getData() {
        return data;
    }
}
