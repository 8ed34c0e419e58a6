/*
 * Fills the three state fields of a LobbyState from providers: two option lists and one column
 * list. injectMembers takes one value from each provider in turn and stores it. The static inject
 * methods each do the same for a single field.
 */
package com.norletor.lobby.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LobbyState_MembersInjector implements MembersInjector<LobbyState> {
    private final Provider<OptionListState> optionListStateProvider;
    /**
     * This has the same type as the option list provider but is a separate provider for a separate
     * field, so whether both fields share an object depends on the providers passed in.
     */
    private final Provider<OptionListState> suboptionListStateProvider;
    private final Provider<ColumnListState> columnListStateProvider;

    public LobbyState_MembersInjector(
            Provider<OptionListState> optionListStateProvider,
            Provider<OptionListState> suboptionListStateProvider,
            Provider<ColumnListState> columnListStateProvider) {
        this.optionListStateProvider = optionListStateProvider;
        this.suboptionListStateProvider = suboptionListStateProvider;
        this.columnListStateProvider = columnListStateProvider;
    }

    public static MembersInjector<LobbyState> create(
        Provider<OptionListState> optionListStateProvider,
            Provider<OptionListState> suboptionListStateProvider,
            Provider<ColumnListState> columnListStateProvider) {
        return new LobbyState_MembersInjector(optionListStateProvider, suboptionListStateProvider, columnListStateProvider);
    }

    public void injectMembers(LobbyState instance) {
        // A null instance fails at once with a descriptive message, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each injection asks the providers again, so injecting the same instance twice may
            // assign new objects.
            instance.optionListState = optionListStateProvider.get();
            instance.suboptionListState = suboptionListStateProvider.get();
            instance.columnListState = columnListStateProvider.get();
        }
    }

    /**
     * There is no null check here, so a null instance throws NullPointerException on the field
     * write.
     */
    public static void injectOptionListState(LobbyState instance,
                                             Provider<OptionListState> optionListStateProvider) {
        instance.optionListState = optionListStateProvider.get();
    }

    public static void injectSuboptionListState(LobbyState instance,
                                                Provider<OptionListState> suboptionListStateProvider) {
        instance.suboptionListState = suboptionListStateProvider.get();
    }

    public static void injectColumnListState(LobbyState instance,
                                             Provider<ColumnListState> columnListStateProvider) {
        instance.columnListState = columnListStateProvider.get();
    }
}
