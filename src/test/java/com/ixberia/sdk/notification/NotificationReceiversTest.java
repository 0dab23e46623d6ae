/*
 * Sends broadcasts to the two notification receivers and checks that each one opens
 * IxberiaMainActivity. NotificationClick also tells Unity five seconds later, as a
 * "gameObjectName.function(id)" log line. The timing is stepped with the paused main looper of
 * Robolectric.
 */
package com.ixberia.sdk.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixberia.privacyrealname.IxberiaMainActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private String startedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notificationClickOpensTheAppThenTellsUnityFiveSecondsLater() {
        // The extras name the package to open, the Unity object and method to call, and the id to
        // pass to it.
        app.sendBroadcast(new Intent(app, NotificationClick.class)
                .putExtra("bundle", app.getPackageName())
                .putExtra("gameObjectName", "Notifications")
                .putExtra("function", "OnNotificationClick")
                .putExtra("id", 7));
        // Running the main looper delivers the broadcast, and the receiver starts the activity.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(IxberiaMainActivity.class.getName(), startedActivity());
        // At 4900 ms nothing has been sent. At 5000 ms the delayed call has run, so the delay is
        // exactly 5000 ms on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(Collections.emptyList(), unityMessages());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Sent as the object name, a dot, the method name and the id in parentheses.
        assertEquals(Collections.singletonList("Notifications.OnNotificationClick(7)"), unityMessages());
    }

    @Test
    public void unityNotificationActionHandlerOpensTheApp() {
        app.sendBroadcast(new Intent(app, UnityNotificationActionHandler.class).putExtra("bundle", app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(IxberiaMainActivity.class.getName(), startedActivity());
    }
}
