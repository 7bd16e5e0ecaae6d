/*
 * Wraps NotificationChannel construction; callers must check for Android O or newer before calling
 * it, as that class does not exist earlier.
 */
package com.seldavio.utils.cloud;

import android.app.NotificationChannel;

public final class NotificationChannelHelper {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

}
