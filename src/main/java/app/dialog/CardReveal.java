/*
 * Plays the show-then-hide animation of one message card after the card has been added to its
 * container. run() sets the HTML text and widens the card from 0 to its measured width over 500
 * ms. The card turns visible when that starts and the text turns visible when it ends. hideCard is
 * scheduled 4000 ms after run() starts and shrinks the width back to 0 over 500 ms.
 * CardRevealListener then hides the text, takes the card out of layout and reports the stored
 * value to the LongListener.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import seldavio.lovecounter.love_k.CTextView;

class CardReveal implements Runnable {
    final CTextView textView;
    final String html;
    final CardView card;
    final LongListener listener;
    /**
     * Id passed back to the LongListener once the card has collapsed.
     */
    final int value;

    CardReveal(CTextView textView, String html, CardView card, LongListener listener, int id) {
        this.textView = textView;
        this.html = html;
        this.card = card;
        this.listener = listener;
        this.value = id;
    }

    /**
     * Sets the card's width to the animator's current int and pins the card to top and
     * center-horizontal, so it grows outward from the middle. The card's layout params must be
     * FrameLayout.LayoutParams or the cast throws.
     */
    private static void expandCard(CardView cardView, ValueAnimator valueAnimator) {
        int w = (int) valueAnimator.getAnimatedValue();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        lp.width = w;
        cardView.setLayoutParams(lp);
    }

    /**
     * Same width update for the shrinking animator, so the card narrows toward its center until
     * its width is 0.
     */
    private static void collapseCard(CardView cardView, ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();

        FrameLayout.LayoutParams cardViewParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        cardViewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        cardViewParams.width = animatedValue;
        cardView.setLayoutParams(cardViewParams);
    }

    private void hideCard(CardView card, LongListener listener, int value, CTextView textView) {
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(card.getMeasuredWidth(), 0);
        valueAnimator2.addUpdateListener(valueAnimator1 -> collapseCard(card, valueAnimator1));
        valueAnimator2.setDuration(500);
        valueAnimator2.addListener(new CardRevealListener(this, card, listener, value, textView));
        valueAnimator2.start();
    }

    @Override
    public void run() {
        textView.setText(Html.fromHtml(html));

        // The width is read here rather than in the constructor, because run() is reached through
        // the card's post after the card was added. For example, a measured width of 980 gives
        // animated widths from 0 up to 980.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, card.getMeasuredWidth());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(valueAnimator1 -> CardReveal.expandCard(card, valueAnimator1));

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                card.setVisibility(View.VISIBLE);
            }
        });

        valueAnimator.start();

        // The delay counts from run(), not from the end of the expansion. With the 500 ms
        // expansion, the card stays at full width for about 3.5 s before it collapses.
        new Handler().postDelayed(() -> hideCard(card, listener, value, textView), 4000);
    }
}
