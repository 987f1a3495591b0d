package in.teldario.exp.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Receiver for SMS_RECEIVED: stitches multipart messages per sender, parses bank alerts, stores
 * them, prompts for a note and queues the upload.
 *
 * The whole body runs in one try/catch(Throwable) so a failure is logged rather than crashing the
 * receiver.
 */
public final class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        if (intent == null) return;
        if (!"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) return;

        SmsStore store = new SmsStore(context);
        // When capture is disabled, messages are dropped before any parsing or storage.
        if (!store.isEnabled()) return;

        SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (msgs == null || msgs.length == 0) return;

        // Multipart SMS arrives as several PDUs from one originating address — stitch by sender
        // (keeping the first part's timestamp) so a long body isn't parsed in fragments.
        LinkedHashMap<String, StringBuilder> bySender = new LinkedHashMap<>();
        // Insertion-ordered maps keep senders in arrival order, so items and prompts follow the
        // PDU order.
        LinkedHashMap<String, Long> senderTs = new LinkedHashMap<>();
        for (SmsMessage msg : msgs) {
            if (msg == null) continue;
            String sender = msg.getDisplayOriginatingAddress();
            if (sender == null) sender = msg.getOriginatingAddress();
            // Parts with no sender address are grouped together under the empty key.
            if (sender == null) sender = "";
            String body = msg.getMessageBody();
            if (body == null) body = msg.getDisplayMessageBody();
            if (body == null) body = "";
            StringBuilder sb = bySender.get(sender);
            if (sb == null) {
                bySender.put(sender, new StringBuilder(body));
                senderTs.put(sender, msg.getTimestampMillis());
            } else {
                // Later parts are appended in the order the PDUs were delivered.
                sb.append(body);
            }
        }

        for (Map.Entry<String, StringBuilder> e : bySender.entrySet()) {
            final String sender = e.getKey();
            final String body = e.getValue().toString();
            final SmsParser.Result parsed = SmsParser.parse(sender, body);
            if (parsed == null) continue; // not a bank alert — ignore

            // A missing or non-positive PDU timestamp falls back to the current time.
            long ts = senderTs.get(sender) != null ? senderTs.get(sender) : 0L;
            if (ts <= 0) ts = System.currentTimeMillis();

            SmsStore.Item it = new SmsStore.Item();
            // Each parsed message gets a fresh random id, so the same SMS delivered twice becomes
            // two items.
            it.id = UUID.randomUUID().toString();
            it.sender = sender;
            it.body = body;
            it.receivedAt = ts;
            it.type = parsed.type;
            it.amount = parsed.amount;
            it.party = parsed.party;
            it.last4 = parsed.last4;
            it.bank = parsed.bank;

            // The prompt uses the item returned by add, not the local object.
            final SmsStore.Item item = store.add(it);
            store.setLastCaptureAt(ts);
            SmsPrompts.show(context, item);
            SmsUploadWorker.enqueue(context);
        }
      } catch (Throwable t) {
        Log.w(TAG, "onReceive failed", t);
      }
    }
}
