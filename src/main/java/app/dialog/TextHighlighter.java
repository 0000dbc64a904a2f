/*
 * Wraps a string in a Spannable and marks each case-insensitive match of a target with a
 * HighlightSpan colored from the black color resource. That span tries a colored, thicker
 * underline through reflection, otherwise a plain underline.
 */
package app.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Pattern;

import seldavio.lovecounter.R;

public class TextHighlighter {
	public static Spannable highlight(Context context, String inputText, String target) {
		inputText.split(Pattern.quote(target));

		Spannable spannable = new SpannableString(inputText);
		String input_lowercase = inputText.toLowerCase(Locale.getDefault());
		String target_lowercase = target.toLowerCase(Locale.getDefault());
		
		// A first miss (-1) skips the loop, returning the text without spans.
		int findIdx = input_lowercase.indexOf(target_lowercase, 0);
		
		// Each pass resumes one past the last match, so overlapping hits count: in "aaa" with
		// target "aa" spans cover 0–2 and 1–3, then the search from 2 fails and the loop ends.
		for(int i = 0; i < inputText.length() && findIdx != -1; i = findIdx + 1){
		    input_lowercase = inputText.toLowerCase(Locale.getDefault());
		    target_lowercase = target.toLowerCase(Locale.getDefault());
		
		    findIdx = input_lowercase.indexOf(target_lowercase, i);
		
		    if (findIdx != -1)
		    {
		        spannable.setSpan(new HighlightSpan(context.getResources().getColor(R.color.Black)), findIdx, findIdx + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
		}
		
		return spannable;
	}

	static class HighlightSpan extends CharacterStyle implements UpdateAppearance {
	    private final int color;

	    public HighlightSpan(int color) {
	        this.color = color;
	    }

	    @Override
	    public void updateDrawState(TextPaint textPaint) {
	        try {
	            // Looks up setUnderlineText(int, float) reflectively; a missing method or failed
	            // call lands in the catch.
	            Method method = TextPaint.class.getMethod("setUnderlineText",
	                new Class[]{int.class, float.class});

	            method.invoke(textPaint, color, 6.0f);
	        } catch (Exception me) {
	            // colored underline not available, fall back to a plain underline
	            textPaint.setUnderlineText(true);
	        }

	    }
	}
}
