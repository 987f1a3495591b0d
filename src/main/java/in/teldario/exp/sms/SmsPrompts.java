/*
 * Posts or clears the per-transaction notification and, depending on settings, overlay permission
 * and lock state, also launches SmsPromptActivity. show picks a channel, builds three pending
 * intents keyed from the item id, posts under an id derived from the item id, then may start the
 * activity. cancel and confirmation derive the same notification id, so they remove or replace
 * whatever show posted. Failures inside the public methods are caught and logged rather than
 * thrown.
 */
package in.teldario.exp.sms;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import in.teldario.exp.R;

/**
 * Builds and posts the per-transaction note prompt: a notification on one of two channels (loud and
 * quiet) with "Add note" / "Not an expense" actions, optionally together with the small modal
 * {@link SmsPromptActivity}.
 */
public final class SmsPrompts {

    private static final String TAG = "SmsPrompts";
    private static final String CH_LOUD = "sms_capture";
    private static final String CH_QUIET = "sms_capture_quiet";
    /**
     * Base for notification ids; notifId adds the low 12 bits of the item id's hash, giving ids
     * 7000 to 11095.
     */
    private static final int NOTIF_BASE = 7000;

    private SmsPrompts() {}

    /**
     * Creating a channel that already exists is allowed, so this runs on every show and
     * confirmation.
     */
    private static void ensureChannels(NotificationManager nm) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        final NotificationChannel loud = new NotificationChannel(CH_LOUD, "Bank SMS", NotificationManager.IMPORTANCE_HIGH);
        // Used when the modal is shown anyway, and for the "Saved" confirmation.
        final NotificationChannel quiet = new NotificationChannel(CH_QUIET, "Bank SMS (quiet)", NotificationManager.IMPORTANCE_LOW);
        nm.createNotificationChannel(loud);
        nm.createNotificationChannel(quiet);
    }

    public static void show(Context context, SmsStore.Item item) {
        // Default path: the modal opens only if the stored popup setting is on and overlay drawing
        // is allowed.
        show(context, item, false);
    }

    /**
     * @param forcePopup open the modal even when the "show popup" setting is off or the overlay
     *   permission wasn't granted.
     */
    public static void show(Context context, SmsStore.Item item, boolean forcePopup) {
        // Without an id there is nothing to key the notification or pending intents on.
        if (item == null || item.id == null) return;
        try {
            final NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            ensureChannels(nm);

            final SmsStore store = new SmsStore(context);
            final boolean popup = store.isPopup();
            // Example: popup on, permission granted, screen unlocked gives a quiet notification
            // plus the modal. The same case on a locked screen gives a loud notification and still
            // starts the modal. With popup off and no forcePopup, only the loud notification is
            // posted.
            final boolean canOverlay = canDrawOverlays(context);
            // "show popup" without overlay permission falls back to the notification alone, which
            // still collects the note via its own actions.
            final boolean wantModal = (popup && canOverlay) || forcePopup;
            // The notification stays quiet only when the modal opens on an unlocked screen.
            final boolean openModal = wantModal && !isLocked(context);

            final String channel = openModal ? CH_QUIET : CH_LOUD;
            final String title = title(item);
            final Icon icon = Icon.createWithResource(context, R.drawable.ic_stat_notify);
            // The three pending intents use code, code+1 and code+2 so content, note and ignore
            // actions get distinct request codes and do not overwrite each other.
            final int code = item.id.hashCode();

            PendingIntent content = PendingIntent.getActivity(context, code,
                    activityIntent(context, item.id), immutableFlags());

            // Inline reply from the notification; the typed text travels with the broadcast under
            // the key "note".
            RemoteInput remote = new RemoteInput.Builder("note")
                    .setLabel("What was this for?")
                    .build();
            // This intent must be mutable so the system can add the inline reply results to it
            // when the action fires.
            PendingIntent noteIntent = PendingIntent.getBroadcast(context, code + 1,
                    new Intent(context, SmsActionReceiver.class).setAction("in.teldario.exp.sms.ACTION_NOTE")
                            .putExtra(SmsPromptActivity.EXTRA_ID, item.id), mutableFlags());
            Notification.Action addNote = new Notification.Action.Builder(icon, "Add note", noteIntent)
                    .addRemoteInput(remote)
                    .build();

            PendingIntent ignoreIntent = PendingIntent.getBroadcast(context, code + 2,
                    new Intent(context, SmsActionReceiver.class).setAction("in.teldario.exp.sms.ACTION_IGNORE")
                            .putExtra(SmsPromptActivity.EXTRA_ID, item.id), immutableFlags());
            Notification.Action notExpense = new Notification.Action.Builder(icon, "Not an expense", ignoreIntent).build();

            // On O and later the channel decides loudness; on older versions the quiet flag sets
            // priority instead.
            Notification.Builder nb = builder(context, channel, openModal);
            nb.setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(title)
                    .setContentText("What was this for? Tap to add a note.")
                    .setContentIntent(content)
                    .setAutoCancel(true)
                    .addAction(addNote)
                    .addAction(notExpense);
            // Posting with the same derived id replaces any earlier notification for this item
            // rather than stacking a second one.
            nm.notify(notifId(item.id), nb.build());

            // Uses wantModal, not openModal, so a forced or enabled popup still launches on a
            // locked screen; only the channel choice changes there.
            if (wantModal) {
                context.startActivity(activityIntent(context, item.id));
            }
        } catch (Throwable t) {
            Log.w(TAG, "show failed", t);
        }
    }

    /**
     * Uses the same id derivation as show, so it removes exactly the prompt posted for this
     * transaction id.
     */
    public static void cancel(Context context, String id) {
        if (id == null) return;
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) nm.cancel(notifId(id));
        } catch (Throwable t) {
            Log.w(TAG, "cancel failed", t);
        }
    }

    /**
     * Replaces the prompt with a short-lived "Saved" notification showing the note text.
     * (The modal path confirms by toast instead.)
     */
    public static void confirmation(Context context, String id, String text) {
        try {
            if (id == null) return;
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            ensureChannels(nm);
            // Posted on the quiet channel with quiet priority, and under the prompt's id so it
            // replaces that prompt in place.
            Notification.Builder nb = builder(context, CH_QUIET, true);
            nb.setSmallIcon(R.drawable.ic_stat_notify)
              .setContentTitle("Saved to Dott Money")
              .setContentText(text)
              .setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Transient by design — this is a receipt, not something to clear by hand.
                nb.setTimeoutAfter(CONFIRM_TIMEOUT_MS);
            }
            nm.notify(notifId(id), nb.build());
        } catch (Throwable t) {
            Log.w(TAG, "confirmation failed", t);
        }
    }

    /**
     * Four seconds; applied only where setTimeoutAfter exists, so on earlier versions the receipt
     * stays until tapped or cleared.
     */
    private static final long CONFIRM_TIMEOUT_MS = 4000;

    /**
     * Example: a debit with no party and bank "Bank" yields the amount text followed by " debited
     * · Bank".
     */
    private static String title(SmsStore.Item item) {
        final String amt = SmsParser.rupees(item.amount);
        final String who = item.party != null ? item.party : (item.bank != null ? item.bank : "your account");
        final String verb = "credit".equals(item.type) ? " received · " : " debited · ";
        return amt + verb + who;
    }

    private static Notification.Builder builder(Context context, String channel, boolean quiet) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channel);
        }
        Notification.Builder nb = new Notification.Builder(context);
        if (quiet) nb.setPriority(Notification.PRIORITY_LOW);
        else {
            nb.setPriority(Notification.PRIORITY_HIGH);
            // A peek/heads-up needs defaults (sound+vibrate) to actually pop on pre-O.
            nb.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        return nb;
    }

    private static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * A missing keyguard service counts as unlocked.
     */
    private static boolean isLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    private static Intent activityIntent(Context context, String id) {
        return new Intent(context, SmsPromptActivity.class)
                .putExtra(SmsPromptActivity.EXTRA_ID, id)
                // Launched from a non-activity context → needs its own task; reuse an open prompt.
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Masking with 0x0FFF also makes a negative hash non-negative, so the id never drops below
     * NOTIF_BASE.
     */
    private static int notifId(String id) { return NOTIF_BASE + (id.hashCode() & 0x0FFF); }

    private static int mutableFlags() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT)
                | PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * FLAG_UPDATE_CURRENT refreshes the extras when a pending intent with the same request code
     * already exists; immutability is added from M onward.
     */
    private static int immutableFlags() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
                | PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
