/*
 * Serves the Flutter SMS channel, where each method name maps to a store update, a status
 * snapshot, a worker enqueue, a settings screen or an Inbox read. Most calls run on the calling
 * thread and answer at once. Only readInbox hands its query to a single background thread and
 * posts the reply back to the main looper. Exceptions thrown during dispatch become sms_error
 * results, and background failures are reported the same way from loadInbox.
 */
package in.teldario.exp.sms;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Method channel for the native SMS features.
 */
public final class SmsBridge implements MethodChannel.MethodCallHandler {
    private static final String TAG = "SmsBridge";
    private static final String CHANNEL = "in.teldario.exp/sms";

    private final Context context;
    private final SmsStore store;
    // Single worker thread for Inbox reads, so they run off the main thread.
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private SmsBridge(Context context) {
        // Holds the application context, so the bridge does not keep alive the activity passed to
        // register.
        this.context = context.getApplicationContext();
        this.store = new SmsStore(this.context);
    }

    /**
     * Creates a fresh bridge on each call; registering again on the same messenger replaces the
     * earlier handler.
     */
    public static void register(BinaryMessenger messenger, Context context) {
        new MethodChannel(messenger, CHANNEL)
            .setMethodCallHandler(new SmsBridge(context));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The catch turns any exception from a case into a single error reply; readInbox's
        // background errors happen after this returns and are handled in loadInbox.
        try {
            switch (call.method) {
                case "status":
                    result.success(status());
                    break;
                case "configure":
                    configure(call);
                    result.success(null);
                    break;
                case "flush":
                    SmsUploadWorker.enqueue(context);
                    result.success(null);
                    break;
                case "clearQueue":
                    store.clear();
                    result.success(null);
                    break;
                case "openOverlaySettings":
                    openOverlaySettings();
                    result.success(null);
                    break;
                case "testPrompt":
                    testPrompt();
                    result.success(null);
                    break;
                case "readInbox":
                    readInbox(call, result);
                    break;
                default:
                    // Unknown method names get notImplemented, which Flutter surfaces on the Dart
                    // side as a MissingPluginException.
                    result.notImplemented();
            }
        } catch (Throwable t) {
            Log.w(TAG, "method " + call.method + " failed", t);
            result.error("sms_error", t.getMessage(), null);
        }
    }

    /**
     * In this map, available means RECEIVE_SMS is declared in the manifest, while smsGranted needs
     * both RECEIVE_SMS and READ_SMS granted at runtime.
     */
    private Map<String, Object> status() {
        final Map<String, Object> out = new HashMap<>();
        out.put("available", hasRequestedPermission(Manifest.permission.RECEIVE_SMS));
        out.put("smsGranted", granted(Manifest.permission.RECEIVE_SMS)
            && granted(Manifest.permission.READ_SMS));
        out.put("overlayGranted", Settings.canDrawOverlays(context));
        out.put("enabled", store.isEnabled());
        out.put("popup", store.isPopup());
        out.put("pending", store.pendingCount());
        final long lastAt = store.getLastCaptureAt();
        // A capture time of zero or less means nothing has been captured yet and is sent as null.
        out.put("lastCaptureAt", lastAt > 0 ? lastAt : null);
        return out;
    }

    /**
     * Only arguments that are present and non-null are applied, so a partial map leaves the other
     * settings alone; for example, sending only popup=false keeps enabled, apiBase and deviceKey
     * unchanged.
     */
    private void configure(MethodCall call) {
        final Boolean enabled = call.argument("enabled");
        if (enabled != null) store.setEnabled(enabled);
        final Boolean popup = call.argument("popup");
        if (popup != null) store.setPopup(popup);
        final String apiBase = call.argument("apiBase");
        if (apiBase != null) store.setApiBase(apiBase);
        final String deviceKey = call.argument("deviceKey");
        if (deviceKey != null) store.setDeviceKey(deviceKey);
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Is a permission declared in the manifest? */
    private boolean hasRequestedPermission(String permission) {
        try {
            final String pkg = context.getPackageName();
            final PackageManager pm = context.getPackageManager();
            final String[] perms;
            // Android 13 adds the PackageInfoFlags overload; older versions use the form that
            // takes an int flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                perms = pm.getPackageInfo(pkg,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS))
                    .requestedPermissions;
            } else {
                perms = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            }
            if (perms != null) {
                for (String p : perms) if (permission.equals(p)) return true;
            }
        } catch (Throwable t) {
            Log.w(TAG, "hasRequestedPermission failed", t);
        }
        return false;
    }

    /** Open the system overlay ("display over other apps") settings page. */
    private void openOverlaySettings() {
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Insert a demo debit, flagged as a test, into the store and show its prompt.
     */
    private void testPrompt() {
        // The item is flagged as a test, so SmsActionReceiver neither saves its note or ignore nor
        // queues an upload.
        final SmsStore.Item item = new SmsStore.Item();
        item.id = UUID.randomUUID().toString();
        item.sender = "AD-HDFCBK";
        item.body = "Sample message: Rs.250.00 debited for SWIGGY (this is a test).";
        item.receivedAt = System.currentTimeMillis();
        item.type = "debit";
        item.amount = 250;
        item.party = "SWIGGY";
        item.test = true;
        // The prompt shows the Item that store.add returns.
        final SmsStore.Item stored = store.add(item);
        SmsPrompts.show(context, stored, true);
    }

    /**
     * Read recent Inbox messages that the parser accepts, on the worker thread,
     * and return them to Flutter.
     */
    private void readInbox(MethodCall call, MethodChannel.Result result) {
        // Defaults are 30 days and 500 messages when the caller omits them.
        final int days = arg(call, "days", 30);
        final int limit = arg(call, "limit", 500);
        // The permission is checked before any work is queued, so a denied permission is answered
        // right away on the calling thread.
        if (!granted(Manifest.permission.READ_SMS)) {
            // Without the permission, answer with an empty list.
            result.success(new ArrayList<Map<String, Object>>());
            return;
        }
        io.execute(() -> loadInbox(days, limit, result));
    }

    /**
     * Reads an Integer argument and returns fallback when it is missing or null.
     */
    private static int arg(MethodCall call, String key, int fallback) {
        final Integer v = call.argument(key);
        return v != null ? v : fallback;
    }

    /** Background: query + parse the Inbox, then post the result back to main. */
    private void loadInbox(int days, int limit, MethodChannel.Result result) {
        try {
            final List<Map<String, Object>> messages = queryInbox(days, limit);
            // Result methods must be called on the platform main thread, so both the success and
            // the error reply are posted to the main handler.
            main.post(() -> replyInbox(result, messages));
        } catch (Throwable t) {
            Log.w(TAG, "readInbox failed", t);
            main.post(() -> replyError(result, t));
        }
    }

    private static void replyInbox(MethodChannel.Result result, List<Map<String, Object>> messages) {
        result.success(messages);
    }

    private static void replyError(MethodChannel.Result result, Throwable t) {
        result.error("sms_error", t.getMessage(), null);
    }

    /** Query the Inbox for the last {@code days} days, newest first, keeping at
     *  most {@code limit} messages that the parser accepts. */
    private List<Map<String, Object>> queryInbox(int days, int limit) {
        final List<Map<String, Object>> out = new ArrayList<>();
        // The cutoff is now minus the given number of days in milliseconds, computed as a long
        // because 30 days is 2,592,000,000 ms, which is beyond Integer.MAX_VALUE.
        final long cutoff = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        final String[] columns = { "_id", "address", "body", "date" };
        final String since = Long.toString(cutoff);
        final ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        try {
            cur = cr.query(Telephony.Sms.Inbox.CONTENT_URI, columns,
                "date >= ?", new String[] { since }, "date DESC");
            if (cur == null) return out;   // provider returned no cursor
            // getColumnIndex returns -1 for an absent column; each read below checks for that and
            // falls back to null, an empty id or 0.
            final int idIdx = cur.getColumnIndex("_id");
            final int addrIdx = cur.getColumnIndex("address");
            final int bodyIdx = cur.getColumnIndex("body");
            final int dateIdx = cur.getColumnIndex("date");
            // The limit counts accepted messages only, since rejected rows are skipped without
            // counting; a limit of zero or less returns an empty list.
            while (cur.moveToNext() && out.size() < limit) {
                final String sender = addrIdx >= 0 ? cur.getString(addrIdx) : null;
                final String body = bodyIdx >= 0 ? cur.getString(bodyIdx) : null;
                if (SmsParser.parse(sender, body) == null) continue;   // not recognised by the parser
                final Map<String, Object> m = new HashMap<>();
                // Ids carry an inbox- prefix; with no _id column, the id is just the bare prefix.
                m.put("id", "inbox-" + (idIdx >= 0 ? cur.getString(idIdx) : ""));
                m.put("sender", sender);
                m.put("body", body);
                m.put("receivedAt", dateIdx >= 0 ? cur.getLong(dateIdx) : 0L);
                out.add(m);
            }
        } finally {
            // The cursor is closed on every path, including the early return and exceptions thrown
            // by the parser.
            if (cur != null) cur.close();
        }
        return out;
    }
}
