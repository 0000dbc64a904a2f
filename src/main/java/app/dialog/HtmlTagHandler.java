/*
 * Html.fromHtml calls handleTag for each opening and closing tag it does not handle itself, and
 * the tag's output is written straight into the Editable being built.
 */
package app.dialog;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Adds the tags Html.fromHtml leaves out: list items become bullet lines and strike/s/del text is
 * struck through.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // A list item starts a new line unless the output is empty or already ends in a
                // newline, so items neither run together nor leave blank lines.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                output.append("\u2022 ");
            }
        } else if (tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("del")) {
            if (opening) {
                // A zero-length marker span at the current end records where struck text begins;
                // with SPAN_MARK_MARK it stays at that point while the element's text is appended
                // after it.
                output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            } else {
                StrikethroughSpan[] spans = output.getSpans(0, output.length(), StrikethroughSpan.class);
                // Takes the last marker in the array returned by getSpans that still carries the
                // marker flag.
                for (int i = spans.length - 1; i >= 0; i--) {
                    // The flag tells an open marker apart from finished strike spans, which carry
                    // SPAN_EXCLUSIVE_EXCLUSIVE.
                    if (output.getSpanFlags(spans[i]) == Spanned.SPAN_MARK_MARK) {
                        int start = output.getSpanStart(spans[i]);
                        output.removeSpan(spans[i]);
                        // An empty strike element leaves no span behind, because its marker is
                        // removed and nothing replaces it.
                        if (start != output.length()) {
                            output.setSpan(new StrikethroughSpan(), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    }
                }
            }
        }
    }
}
