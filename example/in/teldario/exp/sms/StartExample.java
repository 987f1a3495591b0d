/*
 * Runs one pass through the SMS feature in a Robolectric test. It opens an upload server,
 * configures the app through the sms calls and broadcasts a bank-style SMS. It then opens the
 * resulting notification as the prompt screen, types and saves a note, and flushes the item to the
 * server. Each step prints its reply. The steps share the application, one MainActivity and the
 * server, and must run in this order because each reads what the step before it left.
 */
package in.teldario.exp.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.teldario.exp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uploadserver.UploadServer;

/**
 * The start: runs MainActivity under Robolectric, plays the Dart side and the phone, and prints
 * each reply and what the stand-in upload server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The try-with-resources closes the server when the run ends, even if a step throws.
        try (UploadServer server = new UploadServer(0, "device-1")) {
            final MainActivity main = AppDriver.start();
            System.out.println("configure -> " + AppDriver.sms(main, "configure",
                "enabled", true, "apiBase", server.apiBase(), "deviceKey", "device-1"));
            System.out.println("status -> " + AppDriver.sms(main, "status"));

            app.sendBroadcast(AppDriver.smsReceived("AD-HDFCBK",
                "Rs.1,250.00 debited from HDFC Bank A/c **1234 on 15-12-26 ",
                "to VPA swiggy@icici (UPI Ref 634512). Not you? Call 18002586161"));
            // Idling the main looper runs whatever the broadcast queued there before the next step
            // reads status.
            shadowOf(Looper.getMainLooper()).idle();
            AppDriver.settle();
            System.out.println("after the SMS: status -> " + AppDriver.sms(main, "status"));

            final Notification shown = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            System.out.println("notification: " + shown.extras.getString(Notification.EXTRA_TITLE));
            // The user taps the notification: its content intent opens the prompt screen.
            final Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            final Activity prompt = Robolectric.buildActivity(SmsPromptActivity.class, open).setup().get();
            final View root = prompt.getWindow().getDecorView();
            ((EditText) find(root, EditText.class, null)).setText("Lunch with the team");
            find(root, Button.class, "Save").performClick();
            System.out.println("prompt saved, finishing: " + prompt.isFinishing());

            System.out.println("flush -> " + AppDriver.sms(main, "flush"));
            AppDriver.settle();
            System.out.println("status -> " + AppDriver.sms(main, "status"));
            System.out.println("server holds: " + server.items());
        }
    }

    /**
     * Searches depth-first in child order and returns the first view of the given type whose text
     * equals text, or null. A null text matches any view of the type. A non-null text needs a
     * TextView type, or the cast fails.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
