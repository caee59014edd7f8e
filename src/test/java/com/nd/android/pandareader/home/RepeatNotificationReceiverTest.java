/*
 * Sends the reminder broadcast twice on the same intent, first bare and then carrying the flag,
 * and checks the notification manager's shadow after each send.
 */
package com.nd.android.pandareader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The come-back reminder posts notification 1236, which opens the launcher activity; a
 * broadcast without the flag posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatNotificationReceiverTest {

    @Test
    public void postsTheReminderOnlyForAFlaggedBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent("com.nd.android.pandareader.RepeatNotificationReceiver.RepeatNotification");

        context.sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper, so idling it runs the receiver
        // before the notification lookup; without this the check would pass even if the receiver
        // posted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shadowOf(manager).getNotification(1236));

        // putExtra changes the intent sent above, so the action stays the same and the flag value
        // 1 is the only difference.
        context.sendBroadcast(intent.putExtra("notification_flag", 1));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Notification posted = shadowOf(manager).getNotification(1236);
        assertNotNull(posted);
        // Reads the component from the pending intent's saved intent, the activity that tapping
        // the notification would start.
        assertEquals(Pandareader.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
