/*
 * Shows a yes/cancel prompt asking whether to disconnect a client, and on yes posts a
 * UserInitiatedDisconnect for the stored client id on the app event bus. Every constructor
 * inflates close_prompt into this layout and builds the prompt inside it, so the view is ready
 * before showConfirmationLayout is called. setClientId should be called before the prompt is
 * shown, since the id otherwise stays 0.
 */
package com.norletor.smartscreencast.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.ui.UserInitiatedDisconnect;
import com.norletor.smartscreencast.ui.ScreenCastScreen;

public class ClosePrompt extends RelativeLayout implements ScreenCastScreen {
    private static final String TAG = "ClosePrompt";


    private RelativeLayout confirmationLayout;
    private Button okButton;
    private Button cancelButton;
    private View view;

    private int clientId;


    public ClosePrompt(Context context) {
        super(context);
        init(context);
    }

    public ClosePrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClosePrompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClosePrompt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        view = inflate(context, R.layout.close_prompt, this);
        confirmationLayout = view.findViewById(R.id.confirmation_dialog);
        initConfirmationPrompt(LayoutInflater.from(context));
    }

    private void initConfirmationPrompt(LayoutInflater inflater) {


        // Must exist in close_prompt, because the modal prompt is inflated into it.
        View promptContainerView = view.findViewById(R.id.container_view); // root view


        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the container's descendants.
        View promptView = inflater.inflate(R.layout.modal_prompt_view, (ViewGroup) promptContainerView, true);


        okButton = promptView.findViewById(R.id.prompt_button_yes);
        cancelButton = promptView.findViewById(R.id.prompt_button_no);

        // The prompt layout has a third button that this dialog does not use.
        promptView.findViewById(R.id.prompt_button_cancel).setVisibility(View.GONE);

        TextView bodyTextView = promptView.findViewById(R.id.prompt_body_text);

        okButton.setText(getResources().getString(R.string.yes));
        cancelButton.setText(getResources().getString(R.string.cancel));

        okButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setupFocusBehavior();
        cancelButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bodyTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        bodyTextView.setText(R.string.disconnect);
        bodyTextView.setTextColor(getResources().getColor(R.color.white));


        // The button row's parent must be a LinearLayout, since its layout params are cast to
        // LinearLayout.LayoutParams; the row is then centred both horizontally and vertically.
        ViewGroup buttonRow = (ViewGroup) okButton.getParent();
        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) buttonRow.getLayoutParams();
        rowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        buttonRow.setLayoutParams(rowParams);

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "okButton.setOnClickListener calls mediaPlayerDidComplete and stopAllConnectionForClient");
                confirmationLayout.setVisibility(View.GONE);
                // clientId is read at click time, so the value from the latest setClientId call is
                // sent.
                ScreenShareApp.getEventBus().send(new UserInitiatedDisconnect(clientId));
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each button points to the other in all four directions, so D-pad focus alternates between
     * the two and cannot leave the dialog.
     */
    private void setupFocusBehavior() {
        setNextFocusFromTo(okButton, cancelButton);
        setNextFocusFromTo(cancelButton, okButton);

        okButton.setFocusable(true);
        cancelButton.setFocusable(true);
    }


    private void setNextFocusFromTo(View from, View to) {
        from.setNextFocusRightId(to.getId());
        from.setNextFocusLeftId(to.getId());
        from.setNextFocusUpId(to.getId());
        from.setNextFocusDownId(to.getId());
    }

    public void showConfirmationLayout() {
        confirmationLayout.setVisibility(VISIBLE);
        // Cancel receives focus first, so an immediate select press dismisses the prompt instead
        // of disconnecting.
        cancelButton.requestFocus();
    }

    public void hideConfirmationLayout() {
        confirmationLayout.setVisibility(GONE);
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getClientId() {
        return clientId;
    }

    /**
     * The ScreenCastScreen callbacks are empty, and every boolean one returns false.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onCommandBarShown() {

    }

    @Override
    public boolean showCommandBar() {
        return false;
    }

    @Override
    public boolean showCommandBarBack() {
        return false;
    }

    @Override
    public void hideMe() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
