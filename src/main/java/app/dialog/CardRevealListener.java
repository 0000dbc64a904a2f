/*
 * Finishes the collapse started by CardReveal.hideCard. The text turns invisible as the shrink
 * starts. At the end the card becomes GONE so it no longer takes space, and then the LongListener,
 * if one was given, receives the id.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.cardview.widget.CardView;

import seldavio.lovecounter.love_k.CTextView;

class CardRevealListener extends AnimatorListenerAdapter {
    final CardReveal cardReveal;
    final CardView cardView;
    final LongListener longListener;
    final int id;
    final CTextView textView;

    CardRevealListener(CardReveal cardReveal, CardView cardView, LongListener longListener, int id, CTextView textView) {
        this.cardReveal = cardReveal;
        this.cardView = cardView;
        this.longListener = longListener;
        this.id = id;
        this.textView = textView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        cardView.setVisibility(View.GONE);

        // A null listener is allowed; the card is still hidden either way.
        if (longListener != null) {
            longListener.onValueChanged(id);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        textView.setVisibility(View.INVISIBLE);
    }
}
