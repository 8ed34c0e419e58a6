/*
 * Compact variant of the find-board hint that only supplies its layout resource and log tag to
 * FindBoardBase. Unlike FindBoardHint it builds no ConstraintSets and overrides no status method,
 * so the base class behaviour applies unchanged.
 */
package com.norletor.smartscreencast.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norletor.smartscreencast.R;

public class FindBoardHintCompact extends FindBoardBase {


    private final static String TAG = "UI:" + FindBoardHintCompact.class.getSimpleName();

    public FindBoardHintCompact(Context context) {
        super(context);
    }

    public FindBoardHintCompact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindBoardHintCompact(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FindBoardHintCompact(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        // Returns the same layout each time and does no setup work here.
        return R.layout.find_board_hint_compact;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

}
