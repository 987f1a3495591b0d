/*
 * Shows a dialog-style screen for one stored bank SMS transaction, looked up by the id in its
 * launch intent. The screen takes a short note, or marks the transaction as not an expense, and
 * writes the choice to SmsStore before queuing an upload through SmsUploadWorker. bind resolves
 * the id, cancels the matching notification through SmsPrompts and builds the view, which sets the
 * input field. save and notAnExpense then act on currentId and finish the screen. A new intent
 * delivered to the open screen goes through bind again and replaces the whole panel with the new
 * transaction.
 */
package in.teldario.exp.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A small dialog-style prompt asking what a captured bank SMS transaction was for. It offers a note
 * box with quick-pick chips, plus "Not an expense", "Later" and "Save".
 *
 * Persistence goes through {@link SmsStore#setNote}/{@link SmsStore#setIgnore}; uploads are queued
 * with {@link SmsUploadWorker}.
 */
public final class SmsPromptActivity extends Activity {

    /**
     * Intent extra key that carries the transaction id. SmsPrompts uses the same key on its
     * activity and broadcast intents.
     */
    public static final String EXTRA_ID = "id";

    /**
     * Recreated on every bind; save and notAnExpense write through it.
     */
    private SmsStore store;
    /**
     * Set only after the id resolves to a stored item, so the button handlers never run with an
     * unknown id.
     */
    private String currentId;
    /**
     * Replaced each time buildView runs; read by save and by the chip click handlers.
     */
    private EditText input;

    /**
     * Quick-pick labels for debits; buildView uses CREDIT_CHIPS instead when the item type is
     * "credit".
     */
    private static final String[] DEBIT_CHIPS = {"Food", "Fuel", "Shopping", "Bills"};
    private static final String[] CREDIT_CHIPS = {"Salary", "Refund", "Gift", "Other"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the dialog panel dismisses the prompt (same as "Later", nothing lost).
        setFinishOnTouchOutside(true);
        // bind may call finish() before any view is set, when the extra is absent or not found in
        // the store.
        bind(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest launch, so later reads see the current id
        // rather than the first one.
        setIntent(intent);
        bind(intent);
    }

    private void bind(Intent intent) {
        final String id = intent != null ? intent.getStringExtra(EXTRA_ID) : null;
        store = new SmsStore(this);
        final SmsStore.Item item = id != null ? store.get(id) : null;
        if (item == null) {
            // Missing or unknown id → quietly close.
            finish();
            return;
        }
        currentId = id;
        // The panel now shows this item, so its notification prompt is removed to avoid asking
        // twice.
        SmsPrompts.cancel(this, id);
        setContentView(buildView(item));
        // Raise the keyboard with the note box focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // input is null only if buildView never ran, which cannot happen on this path, but the
        // guard keeps the call harmless.
        if (input != null) input.requestFocus();
    }

    private View buildView(SmsStore.Item item) {
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final int pad = dp(20f);
        root.setPadding(pad, pad, pad, dp(12f));

        // Any type other than exactly "credit", including null, is worded and chipped as a debit.
        final boolean credit = "credit".equals(item.type);
        // Falls back from counterparty to bank name to a generic phrase. With party null and bank
        // "Bank", the heading reads "… paid to Bank".
        final String who = item.party != null ? item.party : (item.bank != null ? item.bank : "your account");

        // "<amount> paid to <party>" / "<amount> received from <party>" — the sentence is the title.
        final TextView heading = new TextView(this);
        final String headline = credit ? SmsParser.rupees(item.amount) + " received from " + who
                                       : SmsParser.rupees(item.amount) + " paid to " + who;
        heading.setText(headline);
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        heading.setTypeface(heading.getTypeface(), android.graphics.Typeface.BOLD);
        root.addView(heading, matchWrapMatch());

        final String sub = subLine(item);
        if (!sub.isEmpty()) {
            final TextView subline = new TextView(this);
            subline.setText(sub);
            subline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subline.setAlpha(0.6f);
            final LinearLayout.LayoutParams lp = matchWrapMatch();
            lp.topMargin = dp(2f);
            root.addView(subline, lp);
        }

        final TextView ask = new TextView(this);
        ask.setText("What was this for?");
        ask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        final LinearLayout.LayoutParams askLp = matchWrapMatch();
        askLp.topMargin = dp(16f);
        root.addView(ask, askLp);

        input = new EditText(this);
        input.setHint("e.g. dinner, petrol, rent");
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The keyboard's Done key behaves like the Save button; other editor actions fall through
        // to default handling.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    save();
                    return true;
                }
                return false;
            }
        });
        final LinearLayout.LayoutParams inputLp = matchWrapMatch();
        inputLp.topMargin = dp(4f);
        root.addView(input, inputLp);

        final HorizontalScrollView chipScroller = new HorizontalScrollView(this);
        chipScroller.setHorizontalScrollBarEnabled(false);
        final LinearLayout chips = new LinearLayout(this);
        chips.setOrientation(LinearLayout.HORIZONTAL);
        final String[] chipLabels = credit ? CREDIT_CHIPS : DEBIT_CHIPS;
        for (final String label : chipLabels) {
            final Button chip = new Button(this, null, android.R.attr.buttonBarButtonStyle);
            chip.setText(label);
            chip.setAllCaps(false);
            chip.setMinWidth(0);
            chip.setMinimumWidth(0);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A chip only fills the box and puts the cursor at the end; nothing is stored
                    // until Save or Done.
                    input.setText(label);
                    input.setSelection(label.length());
                }
            });
            final LinearLayout.LayoutParams chipLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chipLp.rightMargin = dp(4f);
            chips.addView(chip, chipLp);
        }
        chipScroller.addView(chips);
        final LinearLayout.LayoutParams chipsLp = matchWrapMatch();
        chipsLp.topMargin = dp(4f);
        root.addView(chipScroller, chipsLp);

        // Actions: [Not an expense] .... [Later] [Save]
        final LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.CENTER_VERTICAL);

        final Button notExpense = new Button(this, null, android.R.attr.borderlessButtonStyle);
        notExpense.setText("Not an expense");
        notExpense.setAllCaps(false);
        notExpense.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { notAnExpense(); }
        });
        actions.addView(notExpense, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final View spacer = new View(this);
        // Zero width with weight 1 absorbs all free space, pushing "Not an expense" left and the
        // other two buttons right.
        actions.addView(spacer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        final Button later = new Button(this, null, android.R.attr.borderlessButtonStyle);
        later.setText("Later");
        later.setAllCaps(false);
        later.setOnClickListener(new View.OnClickListener() {
            // Closes without writing anything; the stored item is unchanged and its notification
            // was already cancelled in bind.
            @Override public void onClick(View v) { finish(); }
        });
        actions.addView(later, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Button save = new Button(this);
        save.setText("Save");
        save.setAllCaps(false);
        save.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { save(); }
        });
        final LinearLayout.LayoutParams saveLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        saveLp.leftMargin = dp(4f);
        actions.addView(save, saveLp);

        final LinearLayout.LayoutParams actionsLp = matchWrapMatch();
        actionsLp.topMargin = dp(8f);
        root.addView(actions, actionsLp);

        // Scrollable so the panel still fits on small screens or with the keyboard up.
        final ScrollView scroll = new ScrollView(this);
        scroll.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    /**
     * Builds "bank ••last4 · time", dropping absent parts. Example: bank "Bank", last4 "1234",
     * received 21:05 gives "Bank ••1234 · 9:05 PM". With neither bank nor last4 it is just "9:05
     * PM", and the hour format follows the default locale.
     */
    private String subLine(SmsStore.Item item) {
        final StringBuilder sb = new StringBuilder();
        if (item.bank != null) {
            sb.append(item.bank);
            if (item.last4 != null) sb.append(" ••").append(item.last4);
        } else if (item.last4 != null) {
            sb.append("••").append(item.last4);
        }
        final String time = new SimpleDateFormat("h:mm a", Locale.getDefault())
                .format(new Date(item.receivedAt));
        if (sb.length() > 0) sb.append(" · ");
        sb.append(time);
        return sb.toString();
    }

    private void save() {
        // The note is trimmed first, so input that is only whitespace counts as empty.
        String text = input != null ? input.getText().toString().trim() : "";
        // Notes are capped at 200 characters; a 250-character entry keeps only its first 200.
        if (text.length() > 200) text = text.substring(0, 200);
        if (!text.isEmpty()) {
            // Sets the note and queues it for upload.
            store.setNote(currentId, text);
            SmsUploadWorker.enqueue(this);
            Toast.makeText(this, "Saved to Dott Money", Toast.LENGTH_SHORT).show();
        }
        // Saving with an empty note is just a dismissal — nothing was added, nothing to toast.
        finish();
    }

    private void notAnExpense() {
        // Marks the item ignored and queues an upload regardless of any text typed in the box.
        store.setIgnore(currentId);
        SmsUploadWorker.enqueue(this);
        finish();
    }

    /**
     * Converts density-independent pixels to whole pixels for this display. At density 2.0,
     * dp(20f) returns 40.
     */
    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Full-width, content-height layout params shared by most rows of the panel.
     */
    private LinearLayout.LayoutParams matchWrapMatch() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
