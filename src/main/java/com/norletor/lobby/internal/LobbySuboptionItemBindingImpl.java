/*
 * Binds an OptionState to the one text view that forms a suboption item. It shows the title and
 * activated flag, controls clickability, and calls select() on the state when the view is clicked.
 * State replacement and property notifications record dirty bits and request a rebind.
 * executeBindings applies only the values whose bits are set.
 */
package com.norletor.lobby.internal;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.norletor.board.commonui.BR;
import com.norletor.board.commonui.generated.callback.OnClickListener;

public class LobbySuboptionItemBindingImpl extends LobbySuboptionItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Dirty bits: 1 = vm, 2 = clickable, 4 = title, 8 = activated, 16 = invalidate all
    private long mDirtyFlags = -1L;

    /**
     * mapBindings collects one view from root, and that view becomes the title.
     */
    public LobbySuboptionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private LobbySuboptionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (androidx.appcompat.widget.AppCompatTextView) bindings[0]
        );
        // The layout marker that located this view is no longer needed once the view is bound, so
        // the tag is cleared.
        this.title.setTag(null);
        this.setRootTag(root);
        // Source id 1 is passed back to _internalCallbackOnClick, which ignores it.
        this.mCallback1 = new OnClickListener(this, 1);
        // Overwrites the starting -1 with bit 16 so the first pass binds everything.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Only BR.vm is accepted; any other id returns false and leaves the binding unchanged.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.norletor.board.commonui.BR.vm == variableId) {
            this.setVm((com.norletor.lobby.internal.OptionState) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setVm(@Nullable OptionState Vm) {
        // Slot 0 is where this state's change listener lives, which is why onFieldChange handles
        // only localFieldId 0.
        this.updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(com.norletor.board.commonui.BR.vm);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true from the branch below marks the change as relevant and triggers a rebind.
        if (localFieldId != 0) {
            return false;
        } else {
            return this.onChangeVm((OptionState) object, fieldId);
        }
    }

    private boolean onChangeVm(OptionState object, int fieldId) {
        // Bit 1 is part of all three masks below, so a change of all properties refreshes every
        // bound value.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else if (fieldId == BR.clickable) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else if (fieldId == BR.title) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else if (fieldId == BR.activated) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Bits raised by another thread after this snapshot stay in mDirtyFlags and are applied on
        // the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // If the state is null, each value keeps its default (null, false, false), so the view is
        // cleared and made unclickable.
        OptionState vm = this.mVm;
        CharSequence vmTitle = null;
        boolean vmClickable = false;
        boolean vmActivated = false;
        boolean tempBoolean1;
        // Mask 19 covers clickable, 21 covers title and 25 covers activated, each together with
        // bits 1 and 16. For example, dirty 8 only passes 8 & 25, so only the activated flag is
        // updated.
        if ((dirtyFlags & 31L) != 0L) {
            tempBoolean1 = (dirtyFlags & 19L) != 0L && vm != null;
            if (tempBoolean1) {
                vmClickable = vm.isClickable();
            }

            boolean tempBoolean2 = (dirtyFlags & 21L) != 0L && vm != null;
            if (tempBoolean2) {
                vmTitle = vm.getTitle();
            }

            boolean tempBoolean3 = (dirtyFlags & 25L) != 0L && vm != null;
            if (tempBoolean3) {
                vmActivated = vm.isActivated();
            }
        }

        if ((dirtyFlags & 21L) != 0L) {
            TextViewBindingAdapter.setText(this.title, vmTitle);
        }

        // The activated flag cannot be set below API level 11.
        if ((dirtyFlags & 25L) != 0L && getBuildSdkInt() >= 11) {
            this.title.setActivated(vmActivated);
        }

        if ((dirtyFlags & 19L) != 0L) {
            // Attaches the listener and sets clickable from the state value in a single step.
            ViewBindingAdapter.setOnClick(this.title, this.mCallback1, vmClickable);
        }

    }

    /**
     * The current mVm is looked up on each click, and nothing happens when it is null.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        OptionState vm = this.mVm;
        boolean tempBoolean0 = vm != null;

        if (tempBoolean0) {
            vm.select();
        }
    }
}
