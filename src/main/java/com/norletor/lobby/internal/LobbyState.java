/*
 * Groups the lobby's three state objects. LobbyView fills the fields through the members injector,
 * and its setters reach each part through the getters.
 */
package com.norletor.lobby.internal;

import javax.inject.Inject;

/**
 * The lobby's view model: the option list, the suboption list and the columns of items.
 */
public class LobbyState {
    @Inject OptionListState optionListState;
    /**
     * A separate instance from optionListState, because its provider is unscoped.
     */
    @Inject OptionListState suboptionListState;
    @Inject ColumnListState columnListState;

    @Inject LobbyState() {}

    public OptionListState getOptionListState() {
        return optionListState;
    }

    public OptionListState getSuboptionListState() {
        return suboptionListState;
    }

    public ColumnListState getColumnListState() {
        return columnListState;
    }
}
