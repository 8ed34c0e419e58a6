/*
 * Shows ToastFragment in a Robolectric activity and checks its message, button text, bottom margin
 * and strip colour. It then closes a fresh toast in four ways: timeout, back key, a tap on the
 * toast and its button. Each closing passes one boolean to the clicks listener, so one list
 * records how each toast ended.
 */
package com.norletor.board.commonui.commondialogs.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norletor.board.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastFragmentTest {

    /**
     * One activity hosts every toast in the test; each show creates a new fragment.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Boolean> clicks = new ArrayList<>();

    private ToastFragment show() {
        // The arguments are the message, the button text, a colour resource and 40, which the
        // layout uses as its bottom margin in pixels, as checked below.
        ToastFragment toast = ToastFragment.newInstance("Saved", "Undo", R.color.commondialogs_warning_strip_color, 40);
        toast.showToast(activity, clicks::add, ToastFragment.DEFAULT_DURATION);
        idle();
        assertTrue(toast.getDialog().isShowing());
        return toast;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsMessageAndButtonAndClosesOnTimeoutBackTapAndButton() {
        ToastFragment toast = show();
        assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.toastMessage)).getText().toString());
        assertEquals("Undo", ((TextView) toast.getView().findViewById(R.id.toastButton)).getText().toString());
        assertEquals(40, ((ViewGroup.MarginLayoutParams) toast.getView().findViewById(R.id.toastLayout).getLayoutParams()).bottomMargin);
        // The strip is filled with the colour resource passed to newInstance, read back as an ARGB
        // int.
        assertEquals(0xFFE65100, ((GradientDrawable) toast.getView().findViewById(R.id.toastWarningStrip).getBackground()).getColor().getDefaultColor());
        // Advancing the main looper clock by the default duration fires the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ToastFragment.DEFAULT_DURATION));
        assertFalse(toast.isAdded());

        toast = show();
        // Both the down and the up event are sent, since a back press is a full key pair.
        toast.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        toast.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(toast.isAdded());

        toast = show();
        toast.getView().performClick();
        idle();
        assertFalse(toast.isAdded());

        toast = show();
        toast.getView().findViewById(R.id.toastButton).performClick();
        // Idling past the timeout after the button click shows that the timer of a toast that is
        // already closed adds no further report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ToastFragment.DEFAULT_DURATION));
        assertFalse(toast.isAdded());
        // timeout, back, tap, button: each closing reported once
        assertEquals(List.of(false, true, false, true), clicks);
    }
}
