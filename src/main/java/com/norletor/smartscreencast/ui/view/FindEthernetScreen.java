/*
 * Screen that shows help for a wired connection. At construction it inflates the ethernet_screen
 * layout into itself and adds a panel graphic to its panel_container. When Utils.isHammertime() is
 * true the graphic is a fixed wired_connection_view layout; otherwise PanelGraphic picks a layout
 * for the current panel type and board model. The ScreenCastScreen methods keep the command bar
 * and its back button shown, and hideMe hides the view on request.
 */
package com.norletor.smartscreencast.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.norletor.lib.PanelGraphic.BoardModel;
import com.norletor.lib.PanelGraphic.PanelGraphic;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.cnfg.boards.KappIQBoardUtils;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.ui.ScreenCastScreen;

public class FindEthernetScreen extends FrameLayout implements ScreenCastScreen {

    private static final String TAG = "WiredConnectionScreen";

    public FindEthernetScreen(Context context) {
        super(context);
        init();
    }

    public FindEthernetScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FindEthernetScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FindEthernetScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so each instance adds its graphic once.
     */
    private void init() {
        inflate(getContext(), R.layout.ethernet_screen, this);
        View panelGraphic = null;

        if (Utils.isHammertime()) {
            // Inflated without a parent, so the layout's root layout attributes are not applied,
            // and it gets FrameLayout's default match-parent params when added below.
            panelGraphic = inflate(getContext(), R.layout.wired_connection_view, null);
        }
        else {

            PanelGraphic panel = new PanelGraphic(getContext());
            int layoutId = panel.getEthernetLayoutId(KappIQBoardUtils.getPanelType(getContext()),
                    BoardModel.fromInteger(KappIQBoardUtils.getCurrentBoardModel(getContext()))
            );

            // A layout id of 0 means no graphic exists for this panel and model, so the container
            // is left empty.
            if (layoutId != 0) {
                panelGraphic = panel.inflateEthernetGraphic(layoutId, null, getResources().getString(R.string.ethernet));
            }
        }

        if (panelGraphic != null) {
            FrameLayout container = findViewById(R.id.panel_container);
            container.addView(panelGraphic);
        }
    }

    @Override
    public boolean showCommandBar() {
        return true;
    }

    @Override
    public boolean showCommandBarBack() {
        return true;
    }

    @Override
    public void onCommandBarShown() {

    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");
    }

    @Override
    public void hideMe() {
        Log.v(TAG, "hideMe()");
        // GONE rather than INVISIBLE, so the hidden screen takes no layout space.
        setVisibility(GONE);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
