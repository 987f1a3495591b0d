/*
 * Tests drive the app with these helpers. start runs MainActivity through Robolectric's full
 * lifecycle so that its engine exists. call and sms pass a channel call to that engine's
 * messenger, with a Reply as the result. smsReceived builds an SMS_RECEIVED intent from hand-made
 * PDUs for the test to broadcast. Whatever queues an upload must be followed by settle before
 * results are read.
 */
package in.teldario.exp.sms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import in.teldario.exp.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** Plays the Dart side (channel calls) and the phone (SMS_RECEIVED broadcasts) for tests and the example. */
public final class AppDriver {
    /** What a channel call answered: "success", "error" or "notImplemented", with its value or code. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * Null until the handler answers; a later answer fills this same object, which is why the
         * readInbox test polls it.
         */
        public String kind;
        public Object value;
        public String code;

        @Override public void success(Object result) { kind = "success"; value = result; }
        @Override public void error(String errorCode, String errorMessage, Object details) {
            kind = "error"; code = errorCode; value = errorMessage;
        }
        @Override public void notImplemented() { kind = "notImplemented"; }
        @Override public String toString() { return kind + (code != null ? " " + code : "") + ": " + value; }
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static Reply call(MainActivity activity, String channel, String method, Object... keysAndValues) {
        final Map<String, Object> args = new HashMap<>();
        // Key, value pairs: ("enabled", true, "popup", false) gives {enabled=true, popup=false};
        // an odd count throws, a repeated key keeps its last value, and null values are kept.
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        final Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
            .invokeMethod(channel, method, args, reply);
        return reply;
    }

    public static Reply sms(MainActivity activity, String method, Object... keysAndValues) {
        return call(activity, "in.teldario.exp/sms", method, keysAndValues);
    }

    /** Waits for the queued uploads, then runs what they posted to the main looper. */
    public static void settle() throws Exception {
        // This drains earlier uploads only if the executor runs its tasks one at a time, in order.
        SmsUploadWorker.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS_RECEIVED broadcast with one SMS-DELIVER PDU per part, all from the sender. */
    public static Intent smsReceived(String sender, String... parts) {
        final Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(sender, parts[i]);
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
            .putExtra("pdus", pdus).putExtra("format", "3gpp");
    }

    /** A 3GPP SMS-DELIVER PDU: alphanumeric (GSM 7-bit packed) sender and a UCS-2 body. */
    private static byte[] pdu(String sender, String body) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                              // no SMSC address
        out.write(0x04);                              // SMS-DELIVER, no more messages
        // A 9-char sender packs into 63 bits: (63 + 3) / 4 = 16 semi-octets, the same 8 bytes that
        // (63 + 7) / 8 allots below.
        out.write((sender.length() * 7 + 3) / 4);     // address length in semi-octets
        out.write(0xD0);                              // alphanumeric address type
        final byte[] packed = new byte[(sender.length() * 7 + 7) / 8];
        for (int i = 0; i < sender.length(); i++) {
            final int septet = sender.charAt(i) & 0x7F;
            final int bit = i * 7;
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            // Septet i starts at bit i * 7; at offsets 2 to 7 it overflows its byte and its high
            // bits go on to the next one. At i = 1, offset 7, one bit stays and six move.
            if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
        }
        out.write(packed, 0, packed.length);
        out.write(0x00);                              // protocol id
        out.write(0x08);                              // UCS-2
        out.write(new byte[] {0x62, 0x21, 0x51, 0x01, 0x03, 0x00, 0x22}, 0, 7); // 26-12-15 10:30:00 +05:30
        final byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        // The octet count fits in one byte, so a body must stay under 128 chars; the tests' joined
        // debit text is 121 chars, 242 octets.
        out.write(ud.length);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    private AppDriver() {}
}
