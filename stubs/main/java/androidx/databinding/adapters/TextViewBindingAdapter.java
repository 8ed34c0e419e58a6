// Stands in for androidx.databinding.adapters.TextViewBindingAdapter (data binding runtime, not
// served): android:text binding, which leaves the view alone when the text is the same.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        boolean bothEmpty = TextUtils.isEmpty(text) && TextUtils.isEmpty(oldText);
        // Spans are ignored here, unlike the library's Spanned equals check.
        if (bothEmpty || (text != null && TextUtils.equals(text, oldText))) {
            return;
        }
        view.setText(text);
    }
}
