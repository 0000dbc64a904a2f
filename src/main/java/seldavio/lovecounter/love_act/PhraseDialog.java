/*
 * The Builder writes the current reaction, item id, position, item kind, counts and listener
 * straight into the fragment's fields and then shows it. onCreateView lays out one tappable cell
 * per reaction. A tap posts the choice with Volley, and onPhraseSent parses the reply, stores the
 * new reaction and counts, calls both listener methods and closes the dialog. onDismiss then
 * reports whether a save went through. The fields survive recreation through the saved-state
 * bundle; the listener cannot, so it is looked up again.
 */
package seldavio.lovecounter.love_act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.ScreenUtil;
import model.PhraseCounts;
import model.ReactionEntry;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reaction picker for one item (a post, a story or a comment): shows the five reactions with their
 * counts, sends the chosen one to the server ("set_phrase") and hands the server's new counts to
 * the listener. Reaction ids are 1..5 in the order of PHRASES; 0 or -1 means none.
 */
public class PhraseDialog extends DialogFragment {

    /**
     * The index plus one is the reaction id sent to and read from the server, so confused at index
     * 2 is id 3; ICONS must keep the same order and length.
     */
    static final String[] PHRASES = {"smile", "love", "confused", "crying", "angry"};
    private static final int[] ICONS = {R.drawable.smile, R.drawable.love_emoji, R.drawable.confused, R.drawable.crying, R.drawable.angry};

    /**
     * The comment list listens under onPhraseSaved, the detail screen under onPhraseSelected; both
     * get the item id, the new reaction id, the position given to the builder, the counts and the
     * reaction order.
     */
    public interface PhraseDialogListener {
        default void onPhraseSaved(PhraseDialog dialog, int itemId, int phrase, int position, PhraseCounts counts, List<ReactionEntry> viewOrder) {}

        default void onPhraseSelected(PhraseDialog dialog, int itemId, int phrase, int position, PhraseCounts counts, List<ReactionEntry> viewOrder) {}

        /**
         * Called from onDismiss with whether a save succeeded during this showing, including the
         * dismiss the dialog starts itself after a save.
         */
        void onPhraseDialogDismissed(PhraseDialog dialog, boolean changed);
    }

    /**
     * The dialog never reads position; it only hands it back to the listener. part is sent to the
     * server as the kind of item.
     */
    int phrase, itemId, position;
    String part;
    PhraseCounts counts;
    PhraseDialogListener listener;
    /**
     * changed turns true only after a reply parses in full, and it is kept across recreation so
     * the dismiss report stays correct.
     */
    boolean changed;

    /**
     * Each builder wraps one new dialog instance, and its setters change that instance directly.
     */
    public static Builder newBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the builder's field writes are gone, so the values come back from the
        // bundle instead.
        if (savedInstanceState != null) {
            phrase = savedInstanceState.getInt("phrase");
            itemId = savedInstanceState.getInt("itemId");
            position = savedInstanceState.getInt("position");
            part = savedInstanceState.getString("part");
            changed = savedInstanceState.getBoolean("changed");
            counts = (PhraseCounts) savedInstanceState.getSerializable("counts");
        }
        // The parent fragment is checked first, then the activity; if neither implements the
        // interface, the listener stays null and no callbacks are made.
        if (listener == null) {
            if (getParentFragment() instanceof PhraseDialogListener) listener = (PhraseDialogListener) getParentFragment();
            else if (getActivity() instanceof PhraseDialogListener) listener = (PhraseDialogListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("phrase", phrase);
        outState.putInt("itemId", itemId);
        outState.putInt("position", position);
        outState.putString("part", part);
        outState.putBoolean("changed", changed);
        // PhraseCounts implements Serializable, so the counts fit in the bundle as they are.
        outState.putSerializable("counts", counts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        if (getDialog() != null) getDialog().setTitle(R.string.emoji_tepki);
        // Without counts every cell shows 0; with counts the values follow the PHRASES order.
        int[] values = counts == null ? new int[PHRASES.length] : new int[]{counts.getSmile(), counts.getLove(), counts.getConfused(), counts.getCrying(), counts.getAngry()};
        int padding = ScreenUtil.dpToPx(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < PHRASES.length; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // A width of zero with weight 1 makes the five cells split the row's width equally.
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            cell.setTag(PHRASES[i]);
            ImageView icon = new ImageView(context);
            icon.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 36), ScreenUtil.dpToPx(context, 36)));
            icon.setImageResource(ICONS[i]);
            // The user's current reaction is shown in full, the others dimmed.
            icon.setAlpha(phrase == i + 1 ? 1f : 0.5f);
            TextView count = new TextView(context);
            count.setText(String.valueOf(values[i]));
            cell.addView(icon);
            cell.addView(count);
            // Captured per iteration so each cell sends its own id, from 1 for smile up to 5 for
            // angry.
            final int chosen = i + 1;
            cell.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    sendPhrase(v.getContext(), chosen);
                }
            });
            row.addView(cell);
        }
        return row;
    }

    private void sendPhrase(Context context, int chosen) {
        // Posts a form to the primary URL and routes the reply to onPhraseSent. A network error
        // only shows a connection toast, leaving the dialog open and its fields unchanged.
        StringRequest request = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                response -> onPhraseSent(context, response),
                error -> DialogHelper.showErrorToast(context, context.getResources().getString(R.string.baglantidasorun))) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so itemId and part are read at
                // send time.
                Map<String, String> params = new HashMap<>();
                params.put("islem", "set_phrase");
                params.put("tip_id", String.valueOf(itemId));
                params.put("part", part);
                params.put("phrase", String.valueOf(chosen));
                // If collecting the device parameters throws, the request still goes out with only
                // the four reaction fields.
                try {
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // 50-second timeout, at most one retry, and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        App.getInstance().addRequest(request, "set_phrase_req");
    }

    /**
     * The reply has the shape of the "phrases" answer: status, content, phrase, phrase_total,
     * phrase_array and view_ord.
     */
    private void onPhraseSent(Context context, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Status 0 means the server refused; its content text is shown and nothing is stored.
            if (json.getInt("status") == 0) {
                DialogHelper.showErrorToast(context, json.getString("content"));
                return;
            }
            PhraseCounts newCounts = new PhraseCounts();
            // Names the switch does not know are skipped, and any reaction missing from
            // phrase_array stays 0.
            JSONArray phraseArray = json.getJSONArray("phrase_array");
            for (int i = 0; i < phraseArray.length(); i++) {
                JSONObject item = phraseArray.getJSONObject(i);
                int count = item.getInt("count");
                switch (item.getString("phrase")) {
                    case "smile": newCounts.setSmile(count); break;
                    case "love": newCounts.setLove(count); break;
                    case "confused": newCounts.setConfused(count); break;
                    case "crying": newCounts.setCrying(count); break;
                    case "angry": newCounts.setAngry(count); break;
                }
            }
            // The total comes from the server and is not summed from the five counts.
            newCounts.setTotal(json.getInt("phrase_total"));
            List<ReactionEntry> viewOrder = new ArrayList<>();
            // view_ord is copied in the order the server sends it, as a list separate from the
            // counts.
            JSONArray order = json.getJSONArray("view_ord");
            for (int i = 0; i < order.length(); i++) {
                ReactionEntry entry = new ReactionEntry();
                entry.setPhrase(order.getJSONObject(i).getString("phrase"));
                entry.setCount(order.getJSONObject(i).getInt("count"));
                viewOrder.add(entry);
            }
            // The dialog's own state changes only here, after every key has parsed, so a
            // JSONException leaves phrase, counts and changed as they were.
            phrase = json.getInt("phrase");
            counts = newCounts;
            changed = true;
            if (listener != null) {
                listener.onPhraseSaved(this, itemId, phrase, position, newCounts, viewOrder);
                listener.onPhraseSelected(this, itemId, phrase, position, newCounts, viewOrder);
            }
            // The reply can arrive after the dialog was closed, so isAdded skips the dismiss in
            // that case; the state-loss variant still allows dismissing after the state was saved.
            if (isAdded()) dismissAllowingStateLoss();
        } catch (JSONException e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(context, context.getResources().getString(R.string.hataolustu));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onPhraseDialogDismissed(this, changed);
    }

    /**
     * Two spellings of the same options: setPhrase/setPhraseId is the current reaction,
     * setItemId/setTipId the item, setPosition/setMode the value handed back as position,
     * setType/setPart the kind of item and setPhraseCounts/setCounts the counts to show.
     */
    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * The dialog is created together with the builder, so every setter writes its fields
         * before show attaches it.
         */
        private final PhraseDialog dialog = new PhraseDialog();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setPhrase(int phrase) {
            dialog.phrase = phrase;
            return this;
        }

        public Builder setItemId(int itemId) {
            dialog.itemId = itemId;
            return this;
        }

        public Builder setPosition(int position) {
            dialog.position = position;
            return this;
        }

        public Builder setType(String part) {
            dialog.part = part;
            return this;
        }

        public Builder setPhraseCounts(PhraseCounts counts) {
            dialog.counts = counts;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * A listener set here belongs to this instance only; after recreation onCreate finds one
         * again from the parent fragment or the activity.
         */
        public Builder setListener(PhraseDialogListener listener) {
            dialog.listener = listener;
            return this;
        }

        public PhraseDialog show() {
            // Shown with the given fragment manager under the tag phraseDialog; the returned
            // dialog is the same instance the setters filled.
            dialog.show(fragmentManager, "phraseDialog");
            return dialog;
        }
    }
}
