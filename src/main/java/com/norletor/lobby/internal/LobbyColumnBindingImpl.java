/*
 * Binds one ColumnState to a column layout made of a LinearLayout root, two separator views, a
 * title and an item RecyclerView. A bitmask tracks what has changed: bit 0 means the whole vm
 * changed, bits 1 to 4 mark single properties, and bit 5 marks a full invalidate. Setters and
 * callbacks only set bits under the lock and request a rebind. executeBindings then takes and
 * clears the bits and pushes only the affected values into the views.
 */
package com.norletor.lobby.internal;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norletor.board.commonui.BR;

public class LobbyColumnBindingImpl extends LobbyColumnBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final View mboundView1;
    @NonNull
    private final View mboundView3;

    public LobbyColumnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's five views into an array. The superclass keeps index 4,
        // the list, and index 2, the title, while this class keeps indexes 0, 1 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LobbyColumnBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed slots; slot 0 holds the vm that setVm registers.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.itemListView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Schedules a first pass so the views are set up before any vm arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 5, yet every update mask below includes 0x20, so one invalidate
                // refreshes all views and also removes the list's item animator.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm variable is recognised and any other id returns false. A vm value that is
        // not a ColumnState throws ClassCastException in the cast.
        if (BR.vm == variableId) {
            setVm((ColumnState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable ColumnState Vm) {
        // Moves the change listener in slot 0 from the old vm to the new one, so later
        // notifications from the new state reach onFieldChange.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Every update mask includes bit 0, so a new vm rebinds all four values.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((ColumnState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(ColumnState VmObj, int fieldId) {
        // BR._all maps to bit 0, meaning every property may have changed, and each named property
        // maps to its own bit. An unknown id returns false, so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.groupSeparatorVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.titleVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.columnSeparatorVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the lock keeps changes flagged during the update
            // for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence vmTitle = null;
        int vmTitleVisibility = 0;
        int vmGroupSeparatorVisibility = 0;
        int vmColumnSeparatorVisibility = 0;
        // A null vm leaves the title null and every visibility at 0, which is View.VISIBLE.
        ColumnState Vm = mVm;

        if ((dirtyFlags & 0x3fL) != 0) {



                // Each mask pairs one property bit with bits 0 and 5: 0x25 is vm, title and
                // invalidate, so a titleVisibility change alone (0x8) skips reading the title.
                if (((dirtyFlags & 0x25L) != 0)) {
                        if (Vm != null) {
                            // read vm.title
                            vmTitle = Vm.getTitle();
                        }
                }
                if (((dirtyFlags & 0x29L) != 0)) {
                        if (Vm != null) {
                            // read vm.titleVisibility
                            vmTitleVisibility = Vm.getTitleVisibility();
                        }
                }
                if (((dirtyFlags & 0x31L) != 0)) {
                        if (Vm != null) {
                            // read vm.columnSeparatorVisibility
                            vmColumnSeparatorVisibility = Vm.getColumnSeparatorVisibility();
                        }
                }
                if (((dirtyFlags & 0x23L) != 0)) {
                        if (Vm != null) {
                            // read vm.groupSeparatorVisibility
                            vmGroupSeparatorVisibility = Vm.getGroupSeparatorVisibility();
                        }
                }
        }
        // Bit 5 comes only from invalidateAll or the field's initial value, so ordinary property
        // changes leave the item animator alone.
        if ((dirtyFlags & 0x20L) != 0) {

            this.itemListView.setItemAnimator(null);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            this.mboundView1.setVisibility(vmGroupSeparatorVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.mboundView3.setVisibility(vmColumnSeparatorVisibility);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, vmTitle);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.title.setVisibility(vmTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.groupSeparatorVisibility
        flag 2 (0x4L): vm.title
        flag 3 (0x8L): vm.titleVisibility
        flag 4 (0x10L): vm.columnSeparatorVisibility
        flag 5 (0x20L): null
    flag mapping end*/
}
