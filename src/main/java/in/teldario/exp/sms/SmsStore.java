/*
 * Keeps everything in one private SharedPreferences file and tells keys apart by prefix: plain
 * names for settings, "item:" and "sent:" for item data. Every write goes through apply, and the
 * same process reads the change back at once. Notes and ignore marks rewrite the whole item.
 * pending() compares each item's current JSON with its "sent:" copy, and SmsUploadWorker reads
 * pending() and calls markSent with what it uploaded.
 */
package in.teldario.exp.sms;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The capture settings and the captured items, kept in SharedPreferences. Each item is one JSON
 * string under "item:" + id; "sent:" + id holds the item as the server last accepted it, so an item
 * is pending until the server has its current note and ignore mark.
 */
public final class SmsStore {
    private static final String PREFS = "sms_store";
    private static final String ITEM = "item:";
    private static final String SENT = "sent:";

    public static final class Item {
        public String id;
        public String sender;
        public String body;
        public long receivedAt;
        public String type;
        public double amount;
        public String party;
        public String last4;
        public String bank;
        /** A test item never uploads and never counts as pending. */
        public boolean test;
        public String note;
        public boolean ignored;

        /** The upload's form of the item; null fields are left out. */
        public JSONObject toJson() {
            try {
                return new JSONObject()
                    .put("id", id).put("sender", sender).put("body", body)
                    .put("receivedAt", receivedAt).put("type", type).put("amount", amount)
                    .put("party", party).put("last4", last4).put("bank", bank)
                    .put("test", test).put("note", note).put("ignored", ignored);
            } catch (JSONException e) {
                // Only a NaN or infinite amount gets here.
                throw new IllegalArgumentException(e);
            }
        }

        /**
         * Fields missing from the JSON come back as null strings, 0 for receivedAt and amount, and
         * false for test and ignored; unparseable JSON throws IllegalStateException.
         */
        static Item fromJson(String json) {
            final JSONObject o;
            try {
                o = new JSONObject(json);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            final Item it = new Item();
            it.id = o.optString("id", null);
            it.sender = o.optString("sender", null);
            it.body = o.optString("body", null);
            it.receivedAt = o.optLong("receivedAt");
            it.type = o.optString("type", null);
            it.amount = o.optDouble("amount", 0);
            it.party = o.optString("party", null);
            it.last4 = o.optString("last4", null);
            it.bank = o.optString("bank", null);
            it.test = o.optBoolean("test");
            it.note = o.optString("note", null);
            it.ignored = o.optBoolean("ignored");
            return it;
        }
    }

    private final SharedPreferences prefs;

    public SmsStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Defaults: capture off, popup on, no apiBase or deviceKey, and lastCaptureAt 0.
     */
    public boolean isEnabled() { return prefs.getBoolean("enabled", false); }

    public void setEnabled(boolean enabled) { prefs.edit().putBoolean("enabled", enabled).apply(); }

    public boolean isPopup() { return prefs.getBoolean("popup", true); }

    public void setPopup(boolean popup) { prefs.edit().putBoolean("popup", popup).apply(); }

    public String getApiBase() { return prefs.getString("apiBase", null); }

    public void setApiBase(String apiBase) { prefs.edit().putString("apiBase", apiBase).apply(); }

    public String getDeviceKey() { return prefs.getString("deviceKey", null); }

    public void setDeviceKey(String deviceKey) { prefs.edit().putString("deviceKey", deviceKey).apply(); }

    public long getLastCaptureAt() { return prefs.getLong("lastCaptureAt", 0L); }

    public void setLastCaptureAt(long at) { prefs.edit().putLong("lastCaptureAt", at).apply(); }

    /** Stores the item under its id and returns it as stored. */
    public Item add(Item item) {
        // Reading back through get returns a fresh copy parsed from the stored JSON, not the
        // caller's object.
        put(item);
        return get(item.id);
    }

    /** The item for an id, or null when the store lacks it. */
    public Item get(String id) {
        final String json = prefs.getString(ITEM + id, null);
        return json != null ? Item.fromJson(json) : null;
    }

    /** An id the store lacks is still kept, with just the note, so the note is uploaded. */
    public void setNote(String id, String note) {
        final Item item = getOrNew(id);
        item.note = note;
        put(item);
    }

    public void setIgnore(String id) {
        // As with setNote, an unknown id gets a new item that holds only the id and the mark, and
        // the change leaves the item pending.
        final Item item = getOrNew(id);
        item.ignored = true;
        put(item);
    }

    /** Drops every item; the settings stay. */
    public void clear() {
        final SharedPreferences.Editor editor = prefs.edit();
        // Removing both prefixes together leaves no "sent:" copy behind that could match a later
        // item with the same id.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(ITEM) || key.startsWith(SENT)) editor.remove(key);
        }
        editor.apply();
    }

    public int pendingCount() {
        // Parses every stored item on each call, so the cost grows with the store.
        return pending().size();
    }

    /** Items that are not tests and that the server doesn't hold as they are now. */
    List<Item> pending() {
        final List<Item> out = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // The prefix check skips settings keys, so only item values, which are always strings,
            // reach the cast.
            if (!e.getKey().startsWith(ITEM)) continue;
            final Item item = Item.fromJson((String) e.getValue());
            final String sent = prefs.getString(SENT + item.id, null);
            // Example: an item uploaded with no note has a "sent:" copy without a note key. After
            // setNote the strings differ and the item is pending again, until markSent stores the
            // new form.
            if (!item.test && !item.toJson().toString().equals(sent)) out.add(item);
        }
        return out;
    }

    /** Records the item as the server accepted it; a later change makes it pending again. */
    void markSent(Item item) {
        // The caller passes the item as it was uploaded, so a change made during the upload leaves
        // the two forms different and the item stays pending.
        prefs.edit().putString(SENT + item.id, item.toJson().toString()).apply();
    }

    private Item getOrNew(String id) {
        // An unknown id yields a blank item with only the id, receivedAt 0 and test false, so it
        // counts as pending.
        Item item = get(id);
        if (item == null) {
            item = new Item();
            item.id = id;
        }
        return item;
    }

    private void put(Item item) {
        prefs.edit().putString(ITEM + item.id, item.toJson().toString()).apply();
    }
}
