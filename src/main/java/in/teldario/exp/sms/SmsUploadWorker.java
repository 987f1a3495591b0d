/*
 * enqueue only schedules: the single-thread EXECUTOR runs upload later, so uploads never overlap
 * and each one reads the store afresh. upload builds one POST from every pending item and marks
 * sent only those pending items whose ids the reply lists. Every failure is logged and swallowed,
 * and unmarked items stay pending.
 */
package in.teldario.exp.sms;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the pending items, with their note or ignore mark, as JSON to apiBase + "/sms/items"
 * with the device key in the X-Device-Key header. Uploads run one at a time off the main thread.
 * The server answers with the ids it accepted, and those are marked sent; without apiBase or
 * deviceKey, or when the server fails, the items stay pending for the next enqueue.
 */
public final class SmsUploadWorker {
    private static final String TAG = "SmsUploadWorker";
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private SmsUploadWorker() {}

    public static void enqueue(Context context) {
        // The application context is kept instead of the caller's, so a queued upload holds no
        // activity.
        final Context app = context.getApplicationContext();
        EXECUTOR.execute(() -> upload(app));
    }

    private static void upload(Context context) {
        try {
            final SmsStore store = new SmsStore(context);
            final String apiBase = store.getApiBase();
            final String deviceKey = store.getDeviceKey();
            // Missing or empty settings end the upload quietly, with no log and nothing marked.
            if (apiBase == null || apiBase.isEmpty() || deviceKey == null || deviceKey.isEmpty()) return;
            final List<SmsStore.Item> pending = store.pending();
            if (pending.isEmpty()) return;

            final JSONArray items = new JSONArray();
            for (SmsStore.Item item : pending) items.put(item.toJson());
            final byte[] body = new JSONObject().put("items", items).toString()
                .getBytes(StandardCharsets.UTF_8);

            final HttpURLConnection conn = (HttpURLConnection)
                new URL(apiBase.replaceAll("/+$", "") + "/sms/items").openConnection();
            try {
                conn.setRequestMethod("POST");
                // 15 s to connect and 30 s per read; a timeout throws and the outer catch logs it.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("X-Device-Key", deviceKey);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                final int code = conn.getResponseCode();
                // Any status outside 200-299, such as 404 or 503, counts as refused and marks
                // nothing.
                if (code / 100 != 2) {
                    Log.w(TAG, "upload refused: HTTP " + code);
                    return;
                }
                // A 2xx reply must carry a JSON object with an "accepted" array; otherwise parsing
                // throws, the outer catch logs it and nothing is marked.
                final JSONArray accepted = new JSONObject(readAll(conn.getInputStream()))
                    .getJSONArray("accepted");
                // Ids in the reply that match no pending item are ignored; a repeated id marks the
                // item again with the same form.
                for (int i = 0; i < accepted.length(); i++) {
                    for (SmsStore.Item item : pending) {
                        if (item.id.equals(accepted.getString(i))) store.markSent(item);
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (Throwable t) {
            Log.w(TAG, "upload failed", t);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buf = new byte[4096];
            // With a non-empty buffer, read returns at least 1 byte or -1 at the end, so the > 0
            // test stops only at end of stream.
            for (int n; (n = stream.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
