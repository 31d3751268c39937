/*
 * Clickable span for a mention inside a TextView. On a tap it finds its own range in the view's
 * text, takes that text as a member name and opens the profile through UyeBilgiAsync. The self
 * flag picks the link colour, and underlining is switched off.
 */
package unnamed;

import ZalsaBex.UyeBilgiAsync;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * An @name in a comment: tapping it opens that member's profile. A mention of the reader is
 * drawn in another colour.
 */
public class MentionSpan extends ClickableSpan {

    public Activity activity;
    public FragmentManager fragmentManager;
    public boolean self;

    public MentionSpan(Activity activity, FragmentManager fragmentManager, boolean self) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.self = self;
    }

    @Override
    public void onClick(View widget) {
        CharSequence text = ((TextView) widget).getText();
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        // The span reads its own bounds back from the text, so one instance must be attached to
        // exactly one range. A value of -1 means it is not attached to this text.
        int start = spanned.getSpanStart(this);
        int end = spanned.getSpanEnd(this);
        if (start < 0 || end <= start) {
            return;
        }
        String name = spanned.subSequence(start, end).toString();
        // A leading @ is stripped, so "@user1" yields "user1". Text without an @ is passed whole.
        if (name.startsWith("@")) {
            name = name.substring(1);
        }
        new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", name);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs whenever the span is drawn, so changing self takes effect on the next redraw.
        ds.setColor(self ? Color.parseColor("#E91E63") : Color.parseColor("#1E88E5"));
        ds.setUnderlineText(false);
    }
}
