/*
 * Describes a dialog. Builder fills one instance in place, and the getters only read it.
 * Per-button state lives in three parallel arrays indexed 0, 1 and 2 for positive, negative and
 * neutral. writeToParcel and CREATOR must keep the same field order: six texts, the type ordinal,
 * four flags, the three button arrays, then the choices with a length in front.
 */
package com.norletor.board.commonui.commondialogs.parameters;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norletor.board.commonui.commondialogs.types.DialogType;

/**
 * What a DialogContainerFragment shows: texts, type, warning strip and up to three buttons. The
 * button arrays are indexed by Builder.index(which) for Dialog.BUTTON_POSITIVE, NEGATIVE, NEUTRAL.
 */
public class AlertDialogParameters implements Parcelable {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mFooterMessage;
    /**
     * This becomes null only when Builder is given null or a -1 ordinal is read back.
     */
    private DialogType mDialogType = DialogType.ALERT_DIALOG;
    /**
     * A new dialog is cancelable and ends the flow unless the Builder says otherwise.
     */
    private boolean mEndOfFlow = true;
    private boolean mCancelable = true;
    private boolean mWarningStrip;
    private boolean mNeutralButtonAlignLeft;
    private CharSequence[] mChoices;
    /**
     * Each array has a fixed length of 3: positive at 0, negative at 1, neutral at 2, as
     * Builder.index computes.
     */
    private final CharSequence[] mButtonText = new CharSequence[3];
    private final boolean[] mHasButton = new boolean[3];
    /**
     * A button here counts as off unless its entry in mButtonEnabledOnInput lets the content
     * switch it on.
     */
    private final boolean[] mButtonDisabled = new boolean[3];
    private final boolean[] mButtonEnabledOnInput = new boolean[3];

    private AlertDialogParameters() {
    }

    public boolean isEndOfFlow() { return mEndOfFlow; }

    public boolean isCancelable() { return mCancelable; }

    public CharSequence getTitle() { return mTitle; }

    public CharSequence getMessage() { return mMessage; }

    public CharSequence getFooterMessage() { return mFooterMessage; }

    public DialogType getDialogType() { return mDialogType; }

    public boolean hasWarningStrip() { return mWarningStrip; }

    /** The items of a single-choice dialog. */
    public CharSequence[] getChoices() { return mChoices; }

    /**
     * True once setButton has been called for any of the three buttons.
     */
    public boolean hasButtons() { return mHasButton[0] || mHasButton[1] || mHasButton[2]; }

    public boolean hasPositiveButton() { return mHasButton[0]; }

    public boolean hasNegativeButton() { return mHasButton[1]; }

    public boolean hasNeutralButton() { return mHasButton[2]; }

    public CharSequence getPositiveButtonText() { return mButtonText[0]; }

    public CharSequence getNegativeButtonText() { return mButtonText[1]; }

    public CharSequence getNeutralButtonText() { return mButtonText[2]; }

    public boolean isPositiveButtonDisabled() { return mButtonDisabled[0]; }

    public boolean isNegativeButtonDisabled() { return mButtonDisabled[1]; }

    public boolean isNeutralButtonDisabled() { return mButtonDisabled[2]; }

    public boolean isPositiveButtonEnabledOnInput() { return mButtonEnabledOnInput[0]; }

    public boolean isNegativeButtonEnabledOnInput() { return mButtonEnabledOnInput[1]; }

    public boolean isNeutralButtonEnabledOnInput() { return mButtonEnabledOnInput[2]; }

    public boolean isNeutralButtonAlignLeft() { return mNeutralButtonAlignLeft; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null texts are allowed: TextUtils.writeToParcel marks them, and CHAR_SEQUENCE_CREATOR
        // reads null back.
        CharSequence[] texts = {mTitle, mMessage, mFooterMessage, mButtonText[0], mButtonText[1], mButtonText[2]};
        for (CharSequence text : texts) {
            TextUtils.writeToParcel(text, dest, flags);
        }
        // The type travels as its ordinal, so reordering DialogType changes what a written parcel
        // means; -1 stands for null.
        dest.writeInt(mDialogType == null ? -1 : mDialogType.ordinal());
        // Four flags are written as one array; CREATOR reads them back into an array of the same
        // length.
        dest.writeBooleanArray(new boolean[]{mEndOfFlow, mCancelable, mWarningStrip, mNeutralButtonAlignLeft});
        // readBooleanArray throws when the reader's array has a different length, so these arrays
        // must stay at 3 on both sides.
        dest.writeBooleanArray(mHasButton);
        dest.writeBooleanArray(mButtonDisabled);
        dest.writeBooleanArray(mButtonEnabledOnInput);
        // A length of -1 stands for null, so null and empty choices stay distinct; for example
        // {"A", "B"} writes 2 and then the two texts.
        dest.writeInt(mChoices == null ? -1 : mChoices.length);
        for (int i = 0; mChoices != null && i < mChoices.length; i++) {
            TextUtils.writeToParcel(mChoices[i], dest, flags);
        }
    }

    public static final Creator<AlertDialogParameters> CREATOR = new Creator<AlertDialogParameters>() {
        @Override
        public AlertDialogParameters createFromParcel(Parcel in) {
            // Every field is overwritten by the reads below, in the order writeToParcel wrote
            // them.
            AlertDialogParameters p = new AlertDialogParameters();
            CharSequence[] texts = new CharSequence[6];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            }
            p.mTitle = texts[0];
            p.mMessage = texts[1];
            p.mFooterMessage = texts[2];
            // Texts 3 to 5 are the button texts in positive, negative, neutral order.
            System.arraycopy(texts, 3, p.mButtonText, 0, 3);
            int type = in.readInt();
            // An ordinal this DialogType does not have makes values() throw
            // ArrayIndexOutOfBoundsException.
            p.mDialogType = type < 0 ? null : DialogType.values()[type];
            boolean[] flags = new boolean[4];
            in.readBooleanArray(flags);
            p.mEndOfFlow = flags[0];
            p.mCancelable = flags[1];
            p.mWarningStrip = flags[2];
            p.mNeutralButtonAlignLeft = flags[3];
            // These reads go straight into the final arrays, which already have the length 3 that
            // writeToParcel used.
            in.readBooleanArray(p.mHasButton);
            in.readBooleanArray(p.mButtonDisabled);
            in.readBooleanArray(p.mButtonEnabledOnInput);
            int choices = in.readInt();
            // A length of 0 gives an empty array and -1 gives null; the loop runs for neither.
            p.mChoices = choices < 0 ? null : new CharSequence[choices];
            for (int i = 0; i < choices; i++) {
                p.mChoices[i] = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            }
            return p;
        }

        @Override
        public AlertDialogParameters[] newArray(int size) {
            return new AlertDialogParameters[size];
        }
    };

    /**
     * Builds the parameters. By default an alert dialog that is cancelable and ends the flow on a
     * button click.
     */
    public static class Builder {
        /**
         * Every setter writes to this one instance, and build returns it, so setter calls made
         * after build still change the returned parameters.
         */
        private final AlertDialogParameters p = new AlertDialogParameters();

        /** Position of Dialog.BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2), BUTTON_NEUTRAL (-3). */
        private static int index(int which) {
            // Maps the negative button constants to 0, 1 and 2; for example BUTTON_NEGATIVE (-2)
            // gives 2 - 1 = 1. Any other which gives an index outside 0..2, and the setters then
            // throw ArrayIndexOutOfBoundsException.
            return -which - 1;
        }

        public Builder setTitle(CharSequence title) { p.mTitle = title; return this; }

        public Builder setMessage(CharSequence message) { p.mMessage = message; return this; }

        public Builder setFooterMessage(CharSequence footer) { p.mFooterMessage = footer; return this; }

        public Builder setDialogType(DialogType type) { p.mDialogType = type; return this; }

        public Builder setEndOfFlow(boolean endOfFlow) { p.mEndOfFlow = endOfFlow; return this; }

        public Builder setCancelable(boolean cancelable) { p.mCancelable = cancelable; return this; }

        public Builder setWarningStrip(boolean warningStrip) { p.mWarningStrip = warningStrip; return this; }

        /**
         * The array itself is kept, not copied, so later changes to it show in the parameters.
         */
        public Builder setChoices(CharSequence... choices) { p.mChoices = choices; return this; }

        public Builder setNeutralButtonAlignLeft(boolean alignLeft) { p.mNeutralButtonAlignLeft = alignLeft; return this; }

        /**
         * Adds the button which (Dialog.BUTTON_*); a null or empty text shows the platform's
         * yes, no or cancel.
         */
        public Builder setButton(int which, CharSequence text) {
            // Marks the button as present; a second call for the same which replaces the text.
            p.mHasButton[index(which)] = true;
            p.mButtonText[index(which)] = text;
            return this;
        }

        /**
         * A disabled button stays off, unless enabledOnInput: then the content enables it.
         */
        public Builder setButtonDisabled(int which, boolean disabled, boolean enabledOnInput) {
            // Both flags are set on every call, so a later call with enabledOnInput false clears
            // an earlier true.
            p.mButtonDisabled[index(which)] = disabled;
            p.mButtonEnabledOnInput[index(which)] = enabledOnInput;
            return this;
        }

        public AlertDialogParameters build() {
            return p;
        }
    }
}
