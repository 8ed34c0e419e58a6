/*
 * Builds a transient notification overlay: newDialogBuilder() creates the view, the inner builder
 * fills in the message, button labels, left-button visibility and side-light background, and
 * build() marks it visible and returns it for the caller to attach. It removes itself from its
 * parent on a right-button click, on back, or when a 30-second timer started at construction
 * fires, and after hiding it cancels that timer.
 */
package com.norletor.smartscreencast.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norletor.smartscreencast.R;

import java.util.concurrent.TimeUnit;

public class NotificationDialog extends FrameLayout implements ScreenCastScreen {
    private static final String TAG = "UI:NotificationDialog";
    /**
     * 30 000 ms, counted from construction in init() rather than from attachment, so any delay
     * before the dialog is shown shortens its time on screen.
     */
    private static final long DIALOG_TIME = TimeUnit.SECONDS.toMillis(30);
    private Handler handler;

    private View sideLight;
    private TextView notificationMesasge;
    private Button leftBtn;
    private Button rightBtn;

    /**
     * Gate for hideMe(): false until build() runs and again after hiding, so a second close
     * request is only logged.
     */
    boolean isVisible = false;

    private NotificationDialog(Context context) {
        super(context);
        init();
    }

    private NotificationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private NotificationDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private NotificationDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Log.d(TAG, "init()");

        // Inflates into this FrameLayout itself; the lookups below need these ids in the layout,
        // and rightBtn is used immediately.
        inflate(getContext(), R.layout.notification_dialog, this);

        sideLight = findViewById(R.id.side_light);
        notificationMesasge = findViewById(R.id.notification_message);
        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
        // Default close action; setRightBtnOnClick() replaces it, so a custom listener must call
        // hideMe() itself to close the dialog.
        rightBtn.setOnClickListener((view) -> {
            hideMe();
        });

        // The no-argument Handler takes the calling thread's Looper, so the dialog must be created
        // on a thread that has one, usually the main thread.
        handler = new Handler();
        handler.postDelayed(this::hideMe, DIALOG_TIME);
    }

    public static DialogBuilder newDialogBuilder(Context context) {
        return new NotificationDialog(context).new DialogBuilder();
    }

    public void setLeftBtnOnClick(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnOnClick(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");
    }

    @Override
    public void hideMe() {
        if (!isVisible) {
            Log.i(TAG, "hideMe() ignored");
            return;
        }
        Log.v(TAG, "hideMe()");
        if (getParent() != null) {
            ((ViewManager)getParent()).removeView(this);
        }
        // A new method reference never equals the posted one; the handler is this dialog's own.
        handler.removeCallbacksAndMessages(null);
        isVisible = false;
    }

    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed");
        hideMe();
        return false;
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
    public void onCommandBarShown() {
    }


    public class DialogBuilder {
        private DialogBuilder() {
        }

        public DialogBuilder setNotificationMessage(CharSequence message) {
            notificationMesasge.setText(message);
            return this;
        }

        public DialogBuilder setNotificationMessage(int resid) {
            notificationMesasge.setText(resid);
            return this;
        }

        public DialogBuilder setLeftBtnMessage(String message) {
            leftBtn.setText(message);
            return this;
        }

        public DialogBuilder setLeftBtnMessage(int resid) {
            leftBtn.setText(resid);
            return this;
        }

        public DialogBuilder setRightBtnMessage(String message) {
            rightBtn.setText(message);
            return this;
        }

        public DialogBuilder setRightBtnMessage(int resid) {
            rightBtn.setText(resid);
            return this;
        }

        /**
         * GONE, not INVISIBLE, so a hidden left button leaves no gap.
         */
        public DialogBuilder setLeftBtnVisible(boolean visible) {
            leftBtn.setVisibility(visible ? VISIBLE : GONE);
            return this;
        }

        /**
         * Passed to setBackgroundResource(), so this must be a color or drawable resource id, not
         * a packed ARGB value.
         */
        public DialogBuilder setSideLightColor(int color) {
            sideLight.setBackgroundResource(color);
            return this;
        }

        /**
         * Attaches nothing; setting isVisible here is what allows hideMe() to remove the view once
         * the caller has added it.
         */
        public NotificationDialog build() {
            isVisible = true;
            return NotificationDialog.this;
        }
    }
}
