/*
 * Shows DialogContainerFragment in a Robolectric activity and checks what its layout shows and
 * what each button reports. The plain alert case covers the title, footer, warning strip, default
 * button text and the order of the end buttons. The custom case hosts a BaseDialogFragment that
 * supplies results. The update case moves one dialog to a second, single-choice step. A shared
 * callback writes every report into calls as text, so each test compares the whole sequence at
 * once.
 */
package com.norletor.board.commonui.commondialogs.fragments;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.board.commonui.R;
import com.norletor.board.commonui.commondialogs.callbacks.DialogCallback;
import com.norletor.board.commonui.commondialogs.parameters.AlertDialogParameters;
import com.norletor.board.commonui.commondialogs.types.DialogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogContainerFragmentTest {

    /**
     * Each entry is "which results" from the bundle overload or "which choice index" from the
     * choice overload, and "dismissed" marks a dismissal.
     */
    private final List<String> calls = new ArrayList<>();
    private final DialogCallback callback = new DialogCallback() {
        public void onDialogDismissed() { calls.add("dismissed"); }
        // Only the "k" entry of a results bundle is logged, and a null bundle is logged as null.
        public void onButtonClicked(int which, Bundle results) { calls.add(which + " " + (results == null ? null : results.getString("k"))); }
        public void onButtonClicked(int which, String result, int index) { calls.add(which + " " + result + " " + index); }
    };

    /**
     * A null content shows the plain alert; otherwise content is placed in the dialog's fragment
     * container. Idling the main looper lets the fragment transaction finish, so the view exists
     * before the checks run.
     */
    private DialogContainerFragment show(AlertDialogParameters p, BaseDialogFragment content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogContainerFragment dialog = DialogContainerFragment.newInstance(p);
        if (content == null) dialog.showDialog(activity.getFragmentManager(), callback);
        else dialog.showDialog(activity.getFragmentManager(), callback, content);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static View find(DialogContainerFragment d, int id) { return d.getView().findViewById(id); }

    /**
     * Reads one RelativeLayout rule of a child, resolved for left-to-right layout: the id it sits
     * LEFT_OF, or TRUE for an ALIGN_PARENT rule.
     */
    private static int rule(DialogContainerFragment d, int id, int verb) {
        return ((RelativeLayout.LayoutParams) find(d, id).getLayoutParams()).getRules(View.LAYOUT_DIRECTION_LTR)[verb];
    }

    private static int marginStart(DialogContainerFragment d, int id) {
        return ((ViewGroup.MarginLayoutParams) find(d, id).getLayoutParams()).getMarginStart();
    }

    private void click(DialogContainerFragment d, int id) {
        find(d, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertShowsItsPartsAndReportsEachButton() {
        DialogContainerFragment d = show(new AlertDialogParameters.Builder().setTitle("Title").setMessage("Message")
                .setFooterMessage("Footer").setWarningStrip(true).setEndOfFlow(false).setButton(BUTTON_POSITIVE, "Go")
                .setButton(BUTTON_NEGATIVE, null).setButton(BUTTON_NEUTRAL, "Later").build(), null);

        assertEquals("Title", ((TextView) find(d, R.id.commondialogs_dialog_title)).getText().toString());
        assertEquals("Footer", ((TextView) find(d, R.id.commondialogs_dialog_footer_message)).getText().toString());
        assertEquals(View.VISIBLE, find(d, R.id.commondialogs_warning_strip).getVisibility());
        // With no custom content the fragment container is gone.
        assertEquals(View.GONE, find(d, R.id.commondialogs_dialog_fragment_container).getVisibility());
        int margin = d.getResources().getDimensionPixelSize(R.dimen.commondialogs_content_margin);
        int strip = d.getResources().getDimensionPixelSize(R.dimen.commondialogs_warning_strip_width);
        // With the warning strip shown, the message's start margin shrinks by the strip width: the
        // content margin minus the strip width.
        assertEquals(margin - strip, marginStart(d, R.id.commondialogs_dialog_message));
        // A null negative text falls back to the platform's "No" string.
        assertEquals(d.getString(android.R.string.no), ((TextView) find(d, R.id.commondialogs_negative_button)).getText().toString());
        // end row (left to right): negative, neutral, positive
        assertEquals(R.id.commondialogs_neutral_button, rule(d, R.id.commondialogs_negative_button, RelativeLayout.LEFT_OF));
        // The chained LEFT_OF rules place negative left of neutral and neutral left of positive.
        assertEquals(R.id.commondialogs_positive_button, rule(d, R.id.commondialogs_neutral_button, RelativeLayout.LEFT_OF));

        click(d, R.id.commondialogs_positive_button);
        click(d, R.id.commondialogs_negative_button);
        click(d, R.id.commondialogs_neutral_button);
        // Three fields mean each button went through the choice overload with a null result and
        // index -1. The codes are DialogInterface's positive -1, negative -2 and neutral -3.
        assertEquals(List.of("-1 null -1", "-2 null -1", "-3 null -1"), calls);
        // With end of flow set to false, the dialog is still showing after all three clicks.
        assertTrue(d.getDialog().isShowing());
    }

    @Test
    public void dialogWithoutTitleIsRefused() {
        // Showing a dialog that has a message but no title throws.
        assertThrows(IllegalStateException.class, () -> show(new AlertDialogParameters.Builder().setMessage("m").build(), null));
    }

    public static class Content extends BaseDialogFragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            // The content enables the buttons once its view exists, overriding the disabled
            // positive button in the parameters, as checked below.
            getCallback().setButtonsEnabled(true);
        }

        @Override
        public void beforeButtonClick(int which) {
            Bundle results = new Bundle();
            results.putString("k", "v" + which);
            // Results set just before the click are what the callback gets with that click, for
            // example v-1 for the positive button.
            getCallback().setDialogResults(results);
        }
    }

    @Test
    public void customDialogShowsItsContentAndReportsItsResults() {
        Content content = new Content();
        DialogContainerFragment d = show(new AlertDialogParameters.Builder().setTitle("T").setDialogType(DialogType.CUSTOM_DIALOG)
                .setButton(BUTTON_POSITIVE, "OK").setButtonDisabled(BUTTON_POSITIVE, true, true).build(), content);

        assertEquals(content.getView().getParent(), find(d, R.id.commondialogs_dialog_fragment_container));
        assertTrue(find(d, R.id.commondialogs_positive_button).isEnabled());
        click(d, R.id.commondialogs_positive_button);
        // Custom content reports through the bundle overload, logging which button and the k
        // value.
        assertEquals(List.of("-1 v-1"), calls);
        // Unlike the alert above, this dialog is removed after the click.
        assertFalse(d.isAdded());
    }

    @Test
    public void updateShowsTheNextStepOfTheFlow() {
        AlertDialogParameters step1 = new AlertDialogParameters.Builder().setTitle("Step 1").setMessage("m")
                .setWarningStrip(true).setEndOfFlow(false).setButton(BUTTON_POSITIVE, "Next").build();
        DialogContainerFragment d = show(step1, null);
        click(d, R.id.commondialogs_positive_button);
        // Updating with a null callback drops the earlier one, so the next click adds nothing to
        // calls.
        d.updateDialog(step1, null);
        click(d, R.id.commondialogs_positive_button); // no callback now: nothing to report

        d.updateDialog(new AlertDialogParameters.Builder().setTitle("Step 2").setDialogType(DialogType.SINGLE_CHOICE_DIALOG)
                .setChoices("a", "b").setButton(BUTTON_NEGATIVE, "Pick").setButton(BUTTON_NEUTRAL, "Back").build(), callback);
        // The update's work runs on the main looper; idling applies it before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Step 2", ((TextView) find(d, R.id.commondialogs_dialog_title)).getText().toString());
        assertEquals(View.GONE, find(d, R.id.commondialogs_dialog_message).getVisibility());
        assertEquals(View.GONE, find(d, R.id.commondialogs_warning_strip).getVisibility());
        // Without the warning strip, the title gets the full content margin.
        assertEquals(d.getResources().getDimensionPixelSize(R.dimen.commondialogs_content_margin), marginStart(d, R.id.commondialogs_dialog_title));
        // a lone negative goes to the end (right), a single-choice neutral to the start (left)
        assertEquals(RelativeLayout.TRUE, rule(d, R.id.commondialogs_negative_button, RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, rule(d, R.id.commondialogs_neutral_button, RelativeLayout.ALIGN_PARENT_LEFT));

        // The single-choice list is the container's first child.
        ListView list = (ListView) ((ViewGroup) find(d, R.id.commondialogs_dialog_fragment_container)).getChildAt(0);
        assertEquals(d.getResources().getColor(R.color.commondialogs_text_color, null),   // readable on the white dialog
                ((TextView) list.getChildAt(0)).getCurrentTextColor());
        // Picks item 1, "b", which the negative button then reports together with its index.
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(d, R.id.commondialogs_negative_button);
        // The first entry comes from the step 1 click before the update; the second reports choice
        // b at index 1.
        assertEquals(List.of("-1 null -1", "-2 b 1"), calls);
        assertFalse(d.isAdded());
    }
}
