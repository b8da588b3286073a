// A plain stand-in for the push service (Firebase Cloud Messaging), which can't be had here.
// The token is a random UUID, the same for the whole process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    /**
     * No FirebaseApp needed; the library throws without one.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
