package com.google.firebase.messaging;

/**
 * Stand-in for the push messaging service, which is not served here: a subscription is accepted
 * and goes nowhere, so no message ever arrives.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
