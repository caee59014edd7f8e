package com.nd.android.pandareader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import java.util.concurrent.TimeUnit;

/**
 * The launcher sets the push message alarm; when it fires, or the recommended-app push's
 * broadcast comes, the receiver asks the push server and posts what it answers, once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    private static ScheduledAlarm alarmFor(String action) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static Notification waitForNotification(int id) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 150 && shadowOf(manager).getNotification(id) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(manager).getNotification(id);
    }

    private static void fire(ScheduledAlarm alarm) throws Exception {
        PendingIntent operation = alarm.operation;
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(operation).getSavedIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void thePushMessageAlarmPostsTheNewMessageOnce() throws Exception {
        PandareaderTest.open();
        ScheduledAlarm alarm = alarmFor("com.nd.android.pandareader.PushNotificationReceiver.PushNotification");
        assertNotNull("the push message alarm is set", alarm);
        // The shipped setting has the app push off: no alarm for it.
        assertNull(alarmFor("com.nd.android.pandareader.PushAppNotificationReceiver.PushAppNotification"));

        fire(alarm);
        // The message's id 41 plus the offset 1236.
        Notification posted = waitForNotification(41 + 1236);
        assertNotNull(posted);
        assertEquals(41, RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("PushMessageId", -1));
        assertEquals(6, RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("PushTimeInterval", 0));

        // The next message names a store page: the launcher opens on it, and its notification
        // opens the launcher.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        fire(alarm);
        Notification next = waitForNotification(42 + 1236);
        assertNotNull(next);
        android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Pandareader.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("intent_url").endsWith("/Service/Api.ashx?act=3001&id=detail&book=1"));
        assertEquals(Pandareader.class.getName(), shadowOf(next.contentIntent).getSavedIntent().getComponent().getClassName());

        // One alarm more than there are messages: the server has none new, nothing is posted and
        // the app goes on; the next alarm still asks after 42.
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
        StubServer.Handler server = StubServer.get().handler("Service/PushMessage.aspx", null);
        StubServer.get().handle("Service/PushMessage.aspx", null, request -> {
            asked.add(request.param("id"));
            return server.handle(request);
        });
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int alarms = 1; alarms <= 2; alarms++) {
            fire(alarm);
            for (int i = 0; i < 20 || i < 150 && asked.size() < alarms; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertEquals(java.util.Collections.nCopies(alarms, "42"), asked);
            assertEquals(2, shadowOf(manager).getAllNotifications().size());
        }
        StubServer.get().handle("Service/PushMessage.aspx", null, server);
        assertEquals(42, RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("PushMessageId", -1));
    }

    /**
     * The recommended-app push: the shipped build sets no alarm for it (see above); the broadcast
     * its alarms send (PushAlarmScheduler: the receiver's action with the flag 1) posts the
     * server's recommended app, and the same id and version are not shown again.
     */
    @Test
    public void theAppPushBroadcastPostsTheRecommendedAppOnce() throws Exception {
        PandareaderTest.open();
        android.content.Intent alarm = new android.content.Intent(
                "com.nd.android.pandareader.PushAppNotificationReceiver.PushAppNotification").putExtra("push_notification_flag", 1);
        RuntimeEnvironment.getApplication().sendBroadcast(alarm);
        // Push id 3: notification 5555 + 3.
        assertNotNull(waitForNotification(5555 + 3));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(5555 + 3);
        RuntimeEnvironment.getApplication().sendBroadcast(alarm);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNull("the same id and version are not shown again", shadowOf(manager).getNotification(5555 + 3));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PushInfo", Context.MODE_PRIVATE)
                .getFloat("push_ver", 0) == 1.2f);
    }
}
