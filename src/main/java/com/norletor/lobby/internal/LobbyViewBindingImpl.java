/*
 * Binds a LobbyState to a lobby layout spread over several root views, which hold a header, three
 * lists and a control holder. mapBindings fills five slots. The header and item list are found by
 * layout tag and go into slots 0 and 1, while the three views with plain ids go into slots 2 to 4
 * through sViewsWithIds. executeBindings acts only on a full invalidation, when it turns off item
 * animation on the item list.
 */
package com.norletor.lobby.internal;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norletor.board.commonui.BR;
import com.norletor.board.commonui.R;

public class LobbyViewBindingImpl extends LobbyViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each value is a slot in the bindings array; slots 0 and 1 are left for the tagged header
        // and item list.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.option_list_view, 2);
        sViewsWithIds.put(R.id.suboption_list_view, 3);
        sViewsWithIds.put(R.id.control_holder, 4);
    }

    // Dirty bits: 1 = vm, 2 = invalidate all
    private long mDirtyFlags = -1L;

    public LobbyViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 5 is the size of the bindings array, one slot per bound view.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }

    private LobbyViewBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Passes the control holder (slot 4), item list (1), header (0), option list (2) and
        // suboption list (3) to the parent.
        super(bindingComponent, roots[0], 1,
                (android.widget.FrameLayout) bindings[4],
                (androidx.recyclerview.widget.RecyclerView) bindings[1],
                (android.widget.FrameLayout) bindings[0],
                (androidx.recyclerview.widget.RecyclerView) bindings[2],
                (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        // Only these two views were located by tag, so only they have a tag to clear.
        this.itemListView.setTag(null);
        this.lobbyHeader.setTag(null);
        this.setRootTag(roots);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit executeBindings acts on.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Only BR.vm is accepted; other ids return false, and a non-LobbyState value throws
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.norletor.board.commonui.BR.vm == variableId) {
            this.setVm((com.norletor.lobby.internal.LobbyState) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable LobbyState Vm) {
        this.mVm = Vm;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        } else {
            return this.onChangeVm((LobbyState) object, fieldId);
        }
    }

    private boolean onChangeVm(LobbyState object, int fieldId) {
        // Only a change of all properties is recorded; changes to single properties are ignored
        // here.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Only bit 2 triggers this, so it runs after invalidateAll, such as the first bind from
        // the constructor; dirty 1 alone leaves the list untouched.
        if ((dirtyFlags & 2L) != 0L) {
            // Removing the item animator makes changes to the list appear without animation.
            this.itemListView.setItemAnimator(null);
        }

    }
}
