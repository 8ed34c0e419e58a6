/*
 * Shows a dim-backed dialog with a title, optional message and footer, an optional warning strip
 * and up to three buttons, all driven by AlertDialogParameters kept in the fragment arguments.
 * newInstance stores the parameters. onViewCreated then runs updateUi to fill the views and
 * addNestedFragment to embed a child content fragment for every type except ALERT_DIALOG.
 * updateDialog reruns both steps on the live view. The child reports results and button enablement
 * through BaseDialogFragment.Callback, and onClick forwards them to the DialogCallback set by
 * showDialog or updateDialog. That callback must be set before updateUi runs, or no button
 * listeners are attached.
 */
package com.norletor.board.commonui.commondialogs.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norletor.board.commonui.ButtonProxima;
import com.norletor.board.commonui.R;
import com.norletor.board.commonui.commondialogs.callbacks.DialogCallback;
import com.norletor.board.commonui.commondialogs.parameters.AlertDialogParameters;
import com.norletor.board.commonui.commondialogs.types.DialogType;

public class DialogContainerFragment extends DialogFragment implements BaseDialogFragment.Callback, View.OnClickListener {

    public static final String TAG = "DialogContainerFragment";
    /**
     * Pixel width of the warning strip, reloaded on every updateUi. It is static, so it is shared
     * by all instances, and the shift helpers move start margins by this amount.
     */
    private static int sWarningStripWidth;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private Button mNeutralButton;
    private boolean mEndOfFlow;
    private DialogCallback mCallback;
    private AlertDialogParameters mParameters;
    private String mDialogResult;
    private Bundle mDialogResults;
    /**
     * Records whether the start margins are currently reduced by the strip width, so repeated
     * updates neither shift twice nor restore margins that were never shifted.
     */
    private boolean mViewsShiftedLeft;
    /**
     * Index reported with the single result. updateUi resets it to -1, meaning nothing has been
     * reported since the last update.
     */
    private int mDialogResultIndex;
    /**
     * Set once a button reaches the callback, so onDismiss does not also report a plain dismissal.
     */
    private boolean mButtonCallbackCalled;
    private boolean mPositiveButtonDisabled;
    private boolean mNegativeButtonDisabled;
    private boolean mNeutralButtonDisabled;
    /**
     * The EnabledOnInput flags matter only for buttons that start disabled. They let
     * setButtonsEnabled toggle those buttons later.
     */
    private boolean mPositiveButtonEnabledOnInput;
    private boolean mNegativeButtonEnabledOnInput;
    private boolean mNeutralButtonEnabledOnInput;
    private View mRootContainerView;
    /**
     * Last resources applied to the negative button. updateNegativeButtonResources reloads a
     * resource only when the requested id differs, so these starting values are never applied
     * explicitly.
     */
    private int negativeButtonBgResId = R.drawable.commondialogs_button_background;
    private int negativeButtonTextResId = R.color.commondialogs_button_text_color;
    /**
     * Caller-supplied content, reused only for CUSTOM_DIALOG. It survives updateDialog calls that
     * omit it and is cleared by dismissDialog.
     */
    private BaseDialogFragment mCustomFragment;

    /**
     * The framework recreates fragments through a public no-argument constructor, so parameters
     * travel in the arguments Bundle instead.
     */
    public DialogContainerFragment() {
    }

    public static DialogContainerFragment newInstance(@Nullable AlertDialogParameters params) {
        DialogContainerFragment fragment = new DialogContainerFragment();
        Bundle args = new Bundle();
        // A null value is accepted here, but onViewCreated throws when it reads it back.
        args.putParcelable("parameters", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KITKAT and below, the dialog uses the no-title CommonDialogActionMode style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setStyle(STYLE_NO_TITLE, R.style.CommonDialogActionMode);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog creationDialog = super.onCreateDialog(savedInstanceState);
        Window currentWindow = creationDialog.getWindow();
        if (currentWindow != null) {
            WindowManager.LayoutParams params = currentWindow.getAttributes();
            // Dims content behind the dialog to 0.65. The transparent background leaves only the
            // inflated layout visible.
            params.dimAmount = 0.65f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            currentWindow.setAttributes(params);
            currentWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestFeature must be called before the dialog's content is set, which has not
            // happened yet at this point.
            currentWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return creationDialog;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, the dismiss message is cleared so tearing down the view does
        // not trigger onDismiss through the dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commondialogs_container_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParameters = getArguments().getParcelable("parameters");
        if (mParameters == null) {
            throw new IllegalArgumentException(TAG + ": Parameters are null");
        }
        mRootContainerView = view;
        // updateUi runs first because it sets the visibility of the fragment container that
        // addNestedFragment fills.
        updateUi();
        addNestedFragment();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal is reported only when no button click already reached the callback.
        if (mCallback != null && !mButtonCallbackCalled) {
            mCallback.onDialogDismissed();
        }
        super.onDismiss(dialog);
    }

    private void updateUi() {
        // Writes the current parameters back into the arguments, so a recreated fragment starts
        // from the latest updateDialog values.
        getArguments().putParcelable("parameters", mParameters);
        // Results from the previous content are cleared on each update, so a click reports only
        // what the new content sets.
        mButtonCallbackCalled = false;
        mDialogResult = null;
        mDialogResults = null;
        mDialogResultIndex = -1;
        // A null mParameters, possible through updateDialog, throws here because it is
        // dereferenced without a check.
        mEndOfFlow = mParameters.isEndOfFlow();
        setCancelable(mParameters.isCancelable());
        TextView titleTextView = mRootContainerView.findViewById(R.id.commondialogs_dialog_title);
        TextView messageTextView = mRootContainerView.findViewById(R.id.commondialogs_dialog_message);
        TextView footerMessageTextView = mRootContainerView.findViewById(R.id.commondialogs_dialog_footer_message);
        View warningStrip = mRootContainerView.findViewById(R.id.commondialogs_warning_strip);
        FrameLayout fragmentContainer = mRootContainerView.findViewById(R.id.commondialogs_dialog_fragment_container);
        sWarningStripWidth = (int) getResources().getDimension(R.dimen.commondialogs_warning_strip_width);

        CharSequence title = mParameters.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            // The title is mandatory, and an empty one aborts setup.
            throw new IllegalStateException(TAG + ": Dialog title cannot be null or empty");
        }

        CharSequence message = mParameters.getMessage();
        setupTextView(messageTextView, message);

        CharSequence footerMessage = mParameters.getFooterMessage();
        setupTextView(footerMessageTextView, footerMessage);

        RelativeLayout bottomButtonsContainer = mRootContainerView.findViewById(R.id.commondialogs_buttons_container);
        mPositiveButton = mRootContainerView.findViewById(R.id.commondialogs_positive_button);
        mNegativeButton = mRootContainerView.findViewById(R.id.commondialogs_negative_button);
        mNeutralButton = mRootContainerView.findViewById(R.id.commondialogs_neutral_button);

        boolean hasButtons = mParameters.hasButtons();
        bottomButtonsContainer.setVisibility(hasButtons ? View.VISIBLE : View.GONE);

        // Every type other than ALERT_DIALOG has nested content, so the container is shown for it.
        boolean hasCustomContent =
                mParameters.getDialogType() != DialogType.ALERT_DIALOG;
        fragmentContainer.setVisibility(hasCustomContent ? View.VISIBLE : View.GONE);

        // The warning strip takes space at the start edge, so the content is shifted by its width
        if (mParameters.hasWarningStrip()) {
            // Example with a strip width of 8px and a start margin of 24: the first update with
            // the strip gives 16, and a second update with the strip leaves 16. A later update
            // without the strip restores 24.
            if (!mViewsShiftedLeft) {
                Log.d(TAG, "Shift views to left");
                shiftViewToLeft(titleTextView);
                shiftViewToLeft(messageTextView);
                shiftViewToLeft(footerMessageTextView);
                shiftViewToLeft(fragmentContainer);
                shiftViewToLeft(bottomButtonsContainer);
            }
            warningStrip.setVisibility(View.VISIBLE);
        } else {
            if (mViewsShiftedLeft) {
                Log.d(TAG, "Shift views to right");
                shiftViewToRight(titleTextView);
                shiftViewToRight(messageTextView);
                shiftViewToRight(footerMessageTextView);
                shiftViewToRight(fragmentContainer);
                shiftViewToRight(bottomButtonsContainer);
            }
            warningStrip.setVisibility(View.GONE);
        }

        CharSequence positiveButtonText = mParameters.getPositiveButtonText();
        // An empty button text falls back to the platform yes, no and cancel strings.
        if (TextUtils.isEmpty(positiveButtonText)) {
            mPositiveButton.setText(android.R.string.yes);
        } else {
            mPositiveButton.setText(positiveButtonText);
        }

        CharSequence negativeButtonText = mParameters.getNegativeButtonText();
        if (TextUtils.isEmpty(negativeButtonText)) {
            mNegativeButton.setText(android.R.string.no);
        } else {
            mNegativeButton.setText(negativeButtonText);
        }

        CharSequence neutralButtonText = mParameters.getNeutralButtonText();
        if (TextUtils.isEmpty(neutralButtonText)) {
            mNeutralButton.setText(android.R.string.cancel);
        } else {
            mNeutralButton.setText(neutralButtonText);
        }

        // The casts require each button in the layout to be a ButtonProxima. A disabled button
        // also loses its shadow border.
        mPositiveButtonDisabled = mParameters.isPositiveButtonDisabled();
        ((ButtonProxima) mPositiveButton).enableShadowBorder(!mPositiveButtonDisabled);
        mPositiveButton.setEnabled(!mPositiveButtonDisabled);

        mNegativeButtonDisabled = mParameters.isNegativeButtonDisabled();
        ((ButtonProxima) mNegativeButton).enableShadowBorder(!mNegativeButtonDisabled);
        mNegativeButton.setEnabled(!mNegativeButtonDisabled);

        mNeutralButtonDisabled = mParameters.isNeutralButtonDisabled();
        ((ButtonProxima) mNeutralButton).enableShadowBorder(!mNeutralButtonDisabled);
        mNeutralButton.setEnabled(!mNeutralButtonDisabled);

        mPositiveButtonEnabledOnInput = mParameters.isPositiveButtonEnabledOnInput();
        mNegativeButtonEnabledOnInput = mParameters.isNegativeButtonEnabledOnInput();
        mNeutralButtonEnabledOnInput = mParameters.isNeutralButtonEnabledOnInput();

        // Listeners are attached only when a callback exists. Setting the callback later through
        // updateDialog attaches them on that update.
        if (mCallback != null) {
            Log.d(TAG, "Set callback");
            mPositiveButton.setOnClickListener(this);
            mNegativeButton.setOnClickListener(this);
            mNeutralButton.setOnClickListener(this);
        }

        // Visibility and relative placement are set after the texts. The negative and neutral
        // rules point at the other buttons' ids.
        configurePositiveButton();
        configureNegativeButton();
        configureNeutralButton();
        mPositiveButton.requestFocus();
    }

    /**
     * Empty text hides the view. Non-empty text sets it and makes the view visible again if an
     * earlier update hid it.
     */
    private void setupTextView(TextView textView, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            if (textView.getVisibility() == View.GONE)
                textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The positive button only toggles visibility. Its position is never changed here, and the
     * other buttons are placed relative to it.
     */
    private void configurePositiveButton() {
        Log.d(TAG, "Configuring positive button appearance");
        boolean hasPositiveButton = mParameters.hasPositiveButton();
        mPositiveButton.setVisibility(hasPositiveButton ? View.VISIBLE : View.GONE);
    }

    private void configureNegativeButton() {
        Log.d(TAG, "Configuring negative button appearance");
        boolean hasNegativeButton = mParameters.hasNegativeButton();
        mNegativeButton.setVisibility(hasNegativeButton ? View.VISIBLE : View.GONE);

        if (!hasNegativeButton) {
            return;
        }

        // The same LayoutParams object is reused across updates, so old START_OF and
        // ALIGN_PARENT_END rules are removed first to keep them from stacking.
        RelativeLayout.LayoutParams negativeButtonParams = (RelativeLayout.LayoutParams) mNegativeButton.getLayoutParams();
        negativeButtonParams.removeRule(RelativeLayout.START_OF);
        negativeButtonParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        if (mParameters.hasPositiveButton()) {
            if (mParameters.hasNeutralButton()) {
                // A neutral button placed beside the positive button puts the negative button
                // before the neutral one, giving negative, neutral, positive from start to end. A
                // neutral button aligned to the start, or any single-choice dialog, puts the
                // negative button directly before the positive one.
                if (mParameters.getDialogType() != DialogType.SINGLE_CHOICE_DIALOG && !mParameters.isNeutralButtonAlignLeft()) {
                    negativeButtonParams.addRule(RelativeLayout.START_OF, R.id.commondialogs_neutral_button);
                } else {
                    negativeButtonParams.addRule(RelativeLayout.START_OF, R.id.commondialogs_positive_button);
                }
            } else {
                negativeButtonParams.addRule(RelativeLayout.START_OF, R.id.commondialogs_positive_button);
            }
            updateNegativeButtonResources(R.drawable.commondialogs_button_background, R.color.commondialogs_button_text_color);
        } else {
            // With no positive button, the negative button takes the end slot and switches to the
            // positive button's background and blue text.
            negativeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            updateNegativeButtonResources(R.drawable.commondialogs_positive_button_background, R.color.commondialogs_blue_button_text_color);
        }
        mNegativeButton.setLayoutParams(negativeButtonParams);
    }

    private void updateNegativeButtonResources(int bgResId, int textColorResId) {
        if (bgResId != negativeButtonBgResId) {
            negativeButtonBgResId = bgResId;
            // Drawables and colours are loaded through the application context, so getActivity()
            // must be non-null when this runs.
            mNegativeButton.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), bgResId));
        }
        if (textColorResId != negativeButtonTextResId) {
            negativeButtonTextResId = textColorResId;
            mNegativeButton.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), textColorResId));
        }
    }

    /**
     * The neutral button sits before the first shown button among positive and negative, or at the
     * end edge if neither is shown. In single-choice dialogs, or when start alignment is
     * requested, it is pinned to the parent start with its own margin.
     */
    private void configureNeutralButton() {
        Log.d(TAG, "Configuring neutral button appearance");
        boolean hasNeutralButton = mParameters.hasNeutralButton();
        mNeutralButton.setVisibility(hasNeutralButton ? View.VISIBLE : View.GONE);

        if (!hasNeutralButton) {
            return;
        }

        RelativeLayout.LayoutParams neutralButtonParams = (RelativeLayout.LayoutParams) mNeutralButton.getLayoutParams();
        neutralButtonParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        neutralButtonParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        neutralButtonParams.removeRule(RelativeLayout.START_OF);
        if (mParameters.getDialogType() != DialogType.SINGLE_CHOICE_DIALOG && !mParameters.isNeutralButtonAlignLeft()) {
            neutralButtonParams.setMarginStart(
                    (int) getResources().getDimension(R.dimen.commondialogs_margin_between_buttons));
            if (mParameters.hasPositiveButton()) {
                neutralButtonParams.addRule(RelativeLayout.START_OF, R.id.commondialogs_positive_button);
            } else if (mParameters.hasNegativeButton()) {
                neutralButtonParams.addRule(RelativeLayout.START_OF, R.id.commondialogs_negative_button);
            } else {
                neutralButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
        } else {
            neutralButtonParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            neutralButtonParams.setMarginStart(
                    (int) getResources().getDimension(R.dimen.commondialogs_single_choice_dialog_neutral_button_margin_start));
        }
        mNeutralButton.setLayoutParams(neutralButtonParams);
    }

    private void enableButtonWithShadowBorder(ButtonProxima button, boolean enable) {
        button.enableShadowBorder(enable);
        button.setEnabled(enable);
    }

    private void updateButtonsEnableState(boolean enable) {
        Log.d(TAG, "Update shadow border for buttons");

        // Only buttons that started disabled and are marked enabled-on-input change. For example,
        // a positive button configured as disabled and enabled-on-input follows
        // setButtonsEnabled(true) and setButtonsEnabled(false), while a button enabled at setup is
        // never touched.
        if (mPositiveButtonDisabled && mPositiveButtonEnabledOnInput) {
            enableButtonWithShadowBorder((ButtonProxima) mPositiveButton, enable);
        }

        if (mNegativeButtonDisabled && mNegativeButtonEnabledOnInput) {
            enableButtonWithShadowBorder((ButtonProxima) mNegativeButton, enable);
        }

        if (mNeutralButtonDisabled && mNeutralButtonEnabledOnInput) {
            enableButtonWithShadowBorder((ButtonProxima) mNeutralButton, enable);
        }
    }

    /**
     * Adds the strip width back to the start margin, undoing shiftViewToLeft, and records that the
     * margins are restored.
     */
    private void shiftViewToRight(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.setMarginStart(marginLayoutParams.getMarginStart() + sWarningStripWidth);
        view.setLayoutParams(marginLayoutParams);
        mViewsShiftedLeft = false;
    }

    /**
     * Reduces the start margin by the strip width and records the shift, so updateUi can later
     * restore it.
     */
    private void shiftViewToLeft(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.setMarginStart(marginLayoutParams.getMarginStart() - sWarningStripWidth);
        view.setLayoutParams(marginLayoutParams);
        mViewsShiftedLeft = true;
    }


    private void addNestedFragment() {
        DialogType dialogType = mParameters.getDialogType();
        // Only ALERT_DIALOG has no content fragment. A missing type fails before any fragment
        // work.
        if (dialogType == null) {
            throw new IllegalStateException(TAG + ": dialog type cannot be null");
        }
        if (dialogType == DialogType.ALERT_DIALOG) {
            return;
        }
        BaseDialogFragment customFragment;
        // The factory builds the content unless this is CUSTOM_DIALOG with a supplied fragment.
        if (mCustomFragment == null || dialogType != DialogType.CUSTOM_DIALOG) {
            customFragment = DialogFragmentFactory
                    .getDialogFragment(dialogType, mParameters);
        } else {
            customFragment = mCustomFragment;
        }
        if (customFragment == null) {
            Log.e(TAG, ": DialogFragmentFactory returned null");
            return;
        }
        Log.d(TAG, "Add fragment to " + TAG);
        FragmentManager fm = getChildFragmentManager();
        // The first content is added under BaseDialogFragment.TAG. Later updates replace it, using
        // commitAllowingStateLoss so an update after state is saved does not throw.
        if (fm.findFragmentByTag(BaseDialogFragment.TAG) == null) {
            fm.beginTransaction()
                    .add(R.id.commondialogs_dialog_fragment_container, customFragment, BaseDialogFragment.TAG)
                    .commit();
        } else {
            fm.beginTransaction()
                    .replace(R.id.commondialogs_dialog_fragment_container, customFragment, BaseDialogFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void showDialog(FragmentManager fm, DialogCallback callback) {
        // The callback is stored before show, so the listeners get attached when onViewCreated
        // runs updateUi.
        mCallback = callback;
        show(fm, DialogContainerFragment.TAG);
    }

    public void showDialog(FragmentManager fm, DialogCallback callback, BaseDialogFragment customFragment) {
        mCallback = callback;
        mCustomFragment = customFragment;
        show(fm, DialogContainerFragment.TAG);
    }

    public void updateDialog(@Nullable AlertDialogParameters parameters,
                             @Nullable DialogCallback callback) {
        // Requires the view to exist, because updateUi works on the root view captured in
        // onViewCreated. Any custom fragment supplied earlier is kept.
        mCallback = callback;
        mParameters = parameters;
        updateUi();
        addNestedFragment();
    }

    public void updateDialog(@Nullable AlertDialogParameters parameters,
                             @Nullable DialogCallback callback, @NonNull BaseDialogFragment customFragment) {
        mParameters = parameters;
        mCallback = callback;
        mCustomFragment = customFragment;
        updateUi();
        addNestedFragment();
    }

    public void dismissDialog() {
        // Dropping the custom fragment makes a later CUSTOM_DIALOG update fall back to the factory
        // unless a new one is supplied.
        mCustomFragment = null;
        dismiss();
    }

    @Override
    public void setDialogResult(int index, @NonNull String result) {
        // Single result from non-custom content, passed with its index on the next button click.
        mDialogResultIndex = index;
        mDialogResult = result;
    }

    @Override
    public void setDialogResults(@NonNull Bundle results) {
        // Bundle result used only by CUSTOM_DIALOG clicks.
        mDialogResults = results;
    }

    @Override
    public void setButtonsEnabled(boolean enable) {
        updateButtonsEnableState(enable);
    }

    @Override
    public void onClick(View v) {
        // Listeners set for an earlier callback stay on the buttons after an update without one.
        if (mCallback == null) {
            return;
        }
        int button;
        int viewId = v.getId();
        // Maps the clicked view to Dialog.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. Any
        // other view is ignored.
        if (viewId == mPositiveButton.getId()) {
            button = Dialog.BUTTON_POSITIVE;
        } else if (viewId == mNegativeButton.getId()) {
            button = Dialog.BUTTON_NEGATIVE;
        } else if (viewId == mNeutralButton.getId()) {
            button = Dialog.BUTTON_NEUTRAL;
        } else {
            return;
        }
        // Set before the callback, so a dismissal triggered from inside it or from end-of-flow is
        // not reported as a plain dismissal.
        mButtonCallbackCalled = true;
        if (mParameters.getDialogType() == DialogType.CUSTOM_DIALOG) {
            if (mCustomFragment != null) {
                // The custom content gets the button first, so it can set its results bundle
                // before the callback reads mDialogResults.
                mCustomFragment.beforeButtonClick(button);
            }
            mCallback.onButtonClicked(button, mDialogResults);
        } else {
            // Passes null and -1 when the content reported nothing since the last update.
            mCallback.onButtonClicked(button, mDialogResult, mDialogResultIndex);
        }
        // End-of-flow dialogs close after any button. Otherwise they stay open for updateDialog to
        // show the next step.
        if (mEndOfFlow) {
            dismissDialog();
        }
    }
}
