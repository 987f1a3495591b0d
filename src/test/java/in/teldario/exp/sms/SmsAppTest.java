/*
 * Exercises the SMS feature end to end under Robolectric. Each test gets a fresh application, a
 * store over it and a started MainActivity. It then drives the feature only from outside, through
 * the in.teldario.exp/sms channel, SMS_RECEIVED broadcasts, notification actions and the prompt
 * activity. It checks the store, posted notifications, started activities or a local UploadServer.
 * Receivers run on the main looper, so every send is followed by idling it.
 */
package in.teldario.exp.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.teldario.exp.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class SmsAppTest {
    private static final String DEBIT_1 = "Rs.1,250.00 debited from HDFC Bank A/c **1234 on 15-12-26 ";
    private static final String DEBIT_2 = "to VPA swiggy@icici (UPI Ref 634512). Not you? Call 18002586161";

    /**
     * A separate SmsStore on the same application; the tests read back through it what the channel
     * handler and receivers stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SmsStore store = new SmsStore(app);
    /**
     * Started before any test grants a permission, so status first reports smsGranted false.
     */
    private final MainActivity activity = AppDriver.start();

    /** Serves content://sms/inbox rows, newest first, as the phone's provider would. */
    public static final class Inbox extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The uri, selection, arguments and sort order are ignored: the same three rows, one
         * second apart, always come back newest first.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Takes the caller's projection as is, so the caller must ask for four columns in the
            // order id, sender, body, time; MatrixCursor rejects a row of another length.
            final MatrixCursor rows = new MatrixCursor(columns);
            final long now = System.currentTimeMillis();
            rows.addRow(new Object[] {"3", "AD-FRIEND", "See you at 5", now});
            rows.addRow(new Object[] {"2", "AD-HDFCBK", DEBIT_1 + DEBIT_2, now - 1000});
            rows.addRow(new Object[] {"1", "AD-SBIINB", "Rs 90 debited from A/c X5678 to ZOMATO.", now - 2000});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Returns every pending item, including those from earlier captures in the same test.
     */
    private List<SmsStore.Item> capture(String sender, String... parts) {
        app.sendBroadcast(AppDriver.smsReceived(sender, parts));
        shadowOf(Looper.getMainLooper()).idle();
        return store.pending();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .getAllNotifications();
    }

    /**
     * Walks the view tree depth first and clicks every TextView, Button included, whose text
     * equals the given text exactly.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void statusAndConfigure() {
        Map<?, ?> status = (Map<?, ?>) AppDriver.sms(activity, "status").value;
        // A fresh install: the feature is present but has no permission, is off and has never
        // captured.
        assertEquals(true, status.get("available"));
        assertEquals(false, status.get("smsGranted"));
        assertEquals(false, status.get("enabled"));
        assertNull(status.get("lastCaptureAt"));

        assertEquals("success", AppDriver.sms(activity, "configure", "enabled", true, "popup", false).kind);
        // A null value leaves a setting as it was and omitted keys are untouched, so enabled stays
        // true and popup false below.
        AppDriver.sms(activity, "configure", "enabled", null, "apiBase", "http://127.0.0.1:1");
        // Granted after configuring; status reads permissions at call time, so smsGranted turns
        // true.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        status = (Map<?, ?>) AppDriver.sms(activity, "status").value;
        assertEquals(true, status.get("enabled"));
        assertEquals(false, status.get("popup"));
        assertEquals(true, status.get("smsGranted"));
        assertEquals("http://127.0.0.1:1", store.getApiBase());
    }

    @Test
    public void captureStitchesPartsAndFlushUploadsWithTheDeviceKey() throws Exception {
        // The server accepts only the key device-1, so the capture sent with the wrong key stays
        // queued.
        try (UploadServer server = new UploadServer(0, "device-1")) {
            AppDriver.sms(activity, "configure", "enabled", true, "apiBase", server.apiBase(), "deviceKey", "wrong");
            // Two parts of one message become one item whose body is the joined text, parsed from
            // Rs.1,250.00 to 1250.0.
            final List<SmsStore.Item> items = capture("AD-HDFCBK", DEBIT_1, DEBIT_2);
            AppDriver.settle();
            assertEquals(1, items.size());
            assertEquals(DEBIT_1 + DEBIT_2, items.get(0).body);
            assertEquals("HDFC Bank", items.get(0).bank);
            assertEquals(1250.0, items.get(0).amount, 0);
            assertEquals(1, notifications().size());
            assertEquals(0, server.items().size());
            assertEquals(1, ((Map<?, ?>) AppDriver.sms(activity, "status").value).get("pending"));

            // With the right key a flush resends the queue; the server then holds the item under
            // the same id and body, and nothing is pending.
            AppDriver.sms(activity, "configure", "deviceKey", "device-1");
            assertEquals("success", AppDriver.sms(activity, "flush").kind);
            AppDriver.settle();
            assertEquals(0, store.pendingCount());
            assertEquals(items.get(0).id, server.items().get(0).getString("id"));
            assertEquals(DEBIT_1 + DEBIT_2, server.items().get(0).getString("body"));
        }
    }

    @Test
    public void nonBankAndDisabledCaptureStoreNothing() {
        // Capture is off by default, so even a bank debit stores nothing; once it is on, a
        // personal message is still dropped.
        assertEquals(0, capture("AD-HDFCBK", DEBIT_1 + DEBIT_2).size());
        AppDriver.sms(activity, "configure", "enabled", true);
        assertEquals(0, capture("AD-FRIEND", "See you at 5").size());
        assertEquals(0, notifications().size());
    }

    @Test
    public void clearQueueDropsItems() {
        AppDriver.sms(activity, "configure", "enabled", true);
        final String id = capture("AD-HDFCBK", DEBIT_1 + DEBIT_2).get(0).id;
        // Clearing deletes items outright: get returns null, not an ignored entry.
        assertEquals("success", AppDriver.sms(activity, "clearQueue").kind);
        assertEquals(0, store.pendingCount());
        assertNull(store.get(id));
    }

    @Test
    public void openOverlaySettingsStartsTheSystemPage() {
        assertEquals("success", AppDriver.sms(activity, "openOverlaySettings").kind);
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
        assertEquals("package:in.teldario.exp", started.getDataString());
    }

    @Test
    public void testPromptShowsPromptAndItsActionsStoreNothing() throws Exception {
        assertEquals("success", AppDriver.sms(activity, "testPrompt").kind);
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SmsPromptActivity.class.getName(), started.getComponent().getClassName());
        final String id = started.getStringExtra(SmsPromptActivity.EXTRA_ID);
        assertEquals(1, notifications().size());
        // Action 1 is the ignore action; for the test item it only removes the notification,
        // neither marking the item ignored nor queuing anything.
        final Notification.Action ignore = notifications().get(0).actions[1];
        assertEquals("Not an expense", ignore.title);
        ignore.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, store.get(id).ignored);
        assertEquals(0, store.pendingCount());
        assertEquals(0, notifications().size());
    }

    @Test
    public void readInboxListsBankRowsUpToTheLimit() throws Exception {
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        // Without READ_SMS the call answers at once with an empty list.
        assertEquals(0, ((List<?>) AppDriver.sms(activity, "readInbox").value).size());

        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        final AppDriver.Reply reply = AppDriver.sms(activity, "readInbox", "limit", 1);
        // With permission the answer comes later, so the main looper is idled every 10 ms, for up
        // to about 5 s, until the reply is filled.
        for (int i = 0; reply.kind == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final List<?> rows = (List<?>) reply.value;
        assertEquals(1, rows.size());
        // Limit 1 yields the newest bank row: the personal message is skipped and the older bank
        // row is cut off; ids get an inbox- prefix.
        assertEquals("inbox-2", ((Map<?, ?>) rows.get(0)).get("id"));
        assertEquals("AD-HDFCBK", ((Map<?, ?>) rows.get(0)).get("sender"));
    }

    @Test
    public void unknownMethodAndLongArgument() {
        assertEquals("notImplemented", AppDriver.sms(activity, "nope").kind);
        // A days value sent as a Long rather than an Integer is answered with error sms_error.
        final AppDriver.Reply reply = AppDriver.sms(activity, "readInbox", "days", 30L);
        assertEquals("error", reply.kind);
        assertEquals("sms_error", reply.code);
    }

    @Test
    public void notificationNoteAndIgnoreActions() throws Exception {
        AppDriver.sms(activity, "configure", "enabled", true);
        final String id = capture("AD-HDFCBK", DEBIT_1 + DEBIT_2).get(0).id;
        // Action 0 carries a RemoteInput; the test fills its result under KEY_NOTE and sends the
        // action with that fill-in intent.
        final Notification.Action addNote = notifications().get(0).actions[0];
        final Bundle blank = new Bundle();
        blank.putCharSequence(SmsActionReceiver.KEY_NOTE, "   ");
        final Intent fillIn = new Intent();
        RemoteInput.addResultsToIntent(addNote.getRemoteInputs(), fillIn, blank);
        addNote.actionIntent.send(app, 0, fillIn);
        shadowOf(Looper.getMainLooper()).idle();
        // A blank note only dismisses the notification and stores nothing.
        assertEquals(0, notifications().size());
        assertNull(store.get(id).note);

        final Bundle note = new Bundle();
        note.putCharSequence(SmsActionReceiver.KEY_NOTE, "  Dinner with team ");
        RemoteInput.addResultsToIntent(addNote.getRemoteInputs(), fillIn, note);
        addNote.actionIntent.send(app, 0, fillIn);
        shadowOf(Looper.getMainLooper()).idle();
        // A real note is trimmed, stored and reposted as the notification's text.
        assertEquals("Dinner with team", store.get(id).note);
        assertEquals("Dinner with team", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // An ignore for an id the store lacks still stores that id as ignored and pending, so with
        // the captured item two are pending.
        app.sendBroadcast(new Intent(app, SmsActionReceiver.class)
            .setAction(SmsActionReceiver.ACTION_IGNORE).putExtra(SmsActionReceiver.EXTRA_ID, "gone"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.get("gone").ignored);
        assertEquals(2, store.pendingCount());
    }

    @Test
    public void promptScreenButtons() {
        // With overlay permission, a capture opens the prompt activity for the new item, and no
        // notification is left once the prompt is up.
        ShadowSettings.setCanDrawOverlays(true);
        AppDriver.sms(activity, "configure", "enabled", true);
        final String id = capture("AD-HDFCBK", DEBIT_1 + DEBIT_2).get(0).id;
        final Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(id, open.getStringExtra(SmsPromptActivity.EXTRA_ID));

        Activity prompt = Robolectric.buildActivity(SmsPromptActivity.class, open).setup().get();
        assertEquals(0, notifications().size());
        // Later closes without saving; each following buildActivity makes a new prompt for the
        // same item.
        click(prompt.getWindow().getDecorView(), "Later");
        assertTrue(prompt.isFinishing());
        assertNull(store.get(id).note);

        prompt = Robolectric.buildActivity(SmsPromptActivity.class, open).setup().get();
        // Clicking Fuel and then Save stores Fuel as the note.
        click(prompt.getWindow().getDecorView(), "Fuel");
        click(prompt.getWindow().getDecorView(), "Save");
        assertTrue(prompt.isFinishing());
        assertEquals("Fuel", store.get(id).note);

        prompt = Robolectric.buildActivity(SmsPromptActivity.class, open).setup().get();
        click(prompt.getWindow().getDecorView(), "Not an expense");
        assertTrue(store.get(id).ignored);

        // A prompt for an id the store lacks finishes at once.
        prompt = Robolectric.buildActivity(SmsPromptActivity.class,
            new Intent(app, SmsPromptActivity.class).putExtra(SmsPromptActivity.EXTRA_ID, "unknown")).setup().get();
        assertTrue(prompt.isFinishing());
    }
}
