/*
 * Declares the data binding for one option in the main row: its title view and the OptionState it
 * shows. OptionListAdapter creates LobbyOptionItemBindingImpl when not in suboption mode.
 */
package com.norletor.lobby.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout lobby_option_item: one option's title.
 */
public abstract class LobbyOptionItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView title;

    /**
     * Set through setVm, or through setVariable(BR.vm) from OptionListAdapter; null before the
     * first bind.
     */
    @Nullable
    protected OptionState mVm;

    protected LobbyOptionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
    }

    public abstract void setVm(@Nullable OptionState vm);
}
