package com.android.firebase;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push messaging for the app. MainActivity subscribes the app to its topic through the companion.
 */
public class FcmFireBaseInstanceIDService {

    public static final String TOPIC = "urdu_keyboard";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void subscribeToTopic() {
            FirebaseMessaging.getInstance().subscribeToTopic(TOPIC);
        }
    }
}
