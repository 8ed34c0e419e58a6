/*
 * Content fragment that keeps its choices in its arguments, so they come back when the fragment is
 * recreated, and shows them in a ListView. A click reports the position and the text to the
 * container through getCallback and switches on the container's buttons.
 */
package com.norletor.board.commonui.commondialogs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norletor.board.commonui.R;

/**
 * A list of choices of which one can be checked. A check becomes the dialog's result and enables
 * the buttons waiting for input.
 */
public class SingleChoiceDialogFragment extends BaseDialogFragment {

    private static final String CHOICES = "choices";

    public static SingleChoiceDialogFragment newInstance(CharSequence[] choices) {
        SingleChoiceDialogFragment fragment = new SingleChoiceDialogFragment();
        Bundle args = new Bundle();
        // A null array is stored as an empty one, so the adapter in onCreateView never receives
        // null.
        args.putCharSequenceArray(CHOICES, choices != null ? choices : new CharSequence[0]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // Single-choice mode keeps exactly the last clicked item checked.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                R.layout.commondialogs_single_choice_item, getArguments().getCharSequenceArray(CHOICES)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Callback callback = getCallback();
            // With no container the click only checks the item and records no result.
            if (callback != null) {
                // String.valueOf turns the item into the result string; clicking the second item,
                // for example, reports index 1.
                callback.setDialogResult(position, String.valueOf(parent.getItemAtPosition(position)));
                callback.setButtonsEnabled(true);
            }
        });
        return list;
    }
}
