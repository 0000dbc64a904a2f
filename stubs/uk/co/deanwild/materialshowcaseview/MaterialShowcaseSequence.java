// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: shows its items one after another, once per sequence id.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.Queue;

public class MaterialShowcaseSequence {
    static final String PREFS_NAME = "material_showcaseview_prefs";

    private final Activity activity;
    private final String sequenceId;
    private final Queue<MaterialShowcaseView> items = new ArrayDeque<>();
    private ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        items.add(view);
        return this;
    }

    /** Does nothing when a sequence with this id has already run to its end. */
    public void start() {
        if (prefs().getBoolean("status_" + sequenceId, false)) return;
        showNext();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    private void showNext() {
        MaterialShowcaseView next = items.poll();
        if (next == null) {
            // Only a finished sequence is recorded; one left unfinished restarts from its first
            // item, unlike the library, which also records the step reached.
            prefs().edit().putBoolean("status_" + sequenceId, true).apply();
            return;
        }
        next.setOnDismissed(this::showNext);
        next.show(activity, config != null ? config.getDelay() : 0);
    }
}
