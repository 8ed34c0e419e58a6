/*
 * One option's title and activated flag, observed by data binding. A click calls select(), which
 * goes through the owning OptionListState, and that list calls setActivated on both the old and
 * the new option.
 */
package com.norletor.lobby.internal;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.norletor.board.commonui.BR;

/**
 * One option of an OptionListState. The selected option is activated and takes no click.
 */
public class OptionState extends BaseObservable {
    private final OptionListState list;
    private final int index;
    private final CharSequence title;
    private boolean activated;

    private OptionState(OptionListState list, int index, CharSequence title, boolean activated) {
        this.list = list;
        this.index = index;
        this.title = title;
        this.activated = activated;
    }

    @Bindable
    public CharSequence getTitle() {
        return title;
    }

    @Bindable
    public boolean isActivated() {
        return activated;
    }

    @Bindable
    public boolean isClickable() {
        // Derived from activated, so it has no field of its own.
        return !activated;
    }

    public void select() {
        list.select(index);
    }

    void setActivated(boolean activated) {
        this.activated = activated;
        // Both properties are notified because clickable is derived from activated; without the
        // second call, bound views would keep their old clickability.
        notifyPropertyChanged(BR.activated);
        notifyPropertyChanged(BR.clickable);
    }

    public static class Factory {
        public Factory() {}

        OptionState create(OptionListState list, int index, CharSequence title, boolean activated) {
            return new OptionState(list, index, title, activated);
        }
    }
}
