package util;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns app bar offsets into EXPANDED / COLLAPSED / IDLE. onStateChanged fires when the state
 * changes; the fraction callbacks get every offset, as the collapsed share of the scroll range
 * (0 expanded, 1 collapsed).
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        // The listener starts as IDLE, so a first offset partway reports no state change.
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
        // An offset of -150 with a range of 300 gives 0.5. A range of 0 makes this 0/0, which is
        // NaN in float.
        float fraction = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
        onSlide(state, fraction);
        onScrollFraction(state, fraction);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public void onSlide(State state, float percentage) {
    }

    public void onScrollFraction(State state, float percentage) {
    }
}
