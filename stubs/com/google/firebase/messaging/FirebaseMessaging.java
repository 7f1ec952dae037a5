// Stand-in for the Firebase messaging service: records each sync that was asked for.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public int syncRequests;

    public void k() {
        syncRequests++;
    }
}
