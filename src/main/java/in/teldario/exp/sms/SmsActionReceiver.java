/*
 * Reacts to taps on an SMS prompt notification by looking up the stored item by its id. A note
 * reply is saved, an upload is queued and a confirmation is shown; an empty reply just dismisses
 * the prompt. The ignore action marks the item and queues an upload before dismissing. Items
 * flagged as test skip the store write and the upload, but still get the notification change.
 */
package in.teldario.exp.sms;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Handles the actions on an SMS prompt notification: the inline remote input
 * (the note) and the ignore action.
 */
public final class SmsActionReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsActionReceiver";

    public static final String ACTION_NOTE = "in.teldario.exp.sms.ACTION_NOTE";
    public static final String ACTION_IGNORE = "in.teldario.exp.sms.ACTION_IGNORE";
    public static final String EXTRA_ID = "id";
    public static final String KEY_NOTE = "note";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) return;
            final String action = intent.getAction();
            final String id = intent.getStringExtra(EXTRA_ID);
            // Without an id there is no item to act on, so the broadcast is dropped.
            if (id == null) return;
            final SmsStore store = new SmsStore(context);
            final SmsStore.Item item = store.get(id);
            // An id missing from the store is treated as a real item, not a test.
            final boolean isTest = item != null && item.test;

            if (ACTION_NOTE.equals(action)) {
                final String note = readReply(intent);
                if (note == null || note.isEmpty()) {
                    SmsPrompts.cancel(context, id);
                    return;
                }
                if (!isTest) {  // a test never uploads
                    store.setNote(id, note);
                    SmsUploadWorker.enqueue(context);
                }
                SmsPrompts.confirmation(context, id, note);
            } else if (ACTION_IGNORE.equals(action)) {
                if (!isTest) {
                    store.setIgnore(id);
                    SmsUploadWorker.enqueue(context);
                }
                SmsPrompts.cancel(context, id);
            }
        } catch (Throwable t) {
            // A receiver must not take down the process.
            Log.w(TAG, "onReceive failed", t);
        }
    }

    private static String readReply(Intent intent) {
        final Bundle results = RemoteInput.getResultsFromIntent(intent);
        if (results == null) return null;
        final CharSequence text = results.getCharSequence(KEY_NOTE);
        if (text == null) return null;
        final String trimmed = text.toString().trim();
        // The trimmed reply is capped at 200 characters; for example, a 250-character note keeps
        // only its first 200.
        return trimmed.length() > 200 ? trimmed.substring(0, 200) : trimmed;
    }
}
