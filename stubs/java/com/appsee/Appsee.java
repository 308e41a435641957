// Stand-in for Appsee session analytics: records nothing and sends nothing.
package com.appsee;

import android.view.View;

import java.util.Map;

public final class Appsee {

    private Appsee() {
    }

    public static void start(String apiKey) {
    }

    public static void setUserId(String userId) {
    }

    public static void addEvent(String eventName) {
    }

    public static void addEvent(String eventName, Map<String, ?> properties) {
    }

    public static void markViewAsSensitive(View view) {
    }
}
