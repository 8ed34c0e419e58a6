/*
 * Sets the option factory field of an OptionListState from a provider. injectMembers rejects a
 * null instance with a message before calling the provider. The static injectOptionFactory does
 * the same assignment without that check.
 */
package com.norletor.lobby.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OptionListState_MembersInjector implements MembersInjector<OptionListState> {
    private final Provider<OptionState.Factory> optionFactoryProvider;

    public OptionListState_MembersInjector(Provider<OptionState.Factory> optionFactoryProvider) {
        this.optionFactoryProvider = optionFactoryProvider;
    }

    public static MembersInjector<OptionListState> create(Provider<OptionState.Factory> optionFactoryProvider) {
        return new OptionListState_MembersInjector(optionFactoryProvider);
    }

    public void injectMembers(OptionListState instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The provider is asked once per injection, so whether several OptionListState
            // instances share a factory depends on the provider.
            instance.optionFactory = optionFactoryProvider.get();
        }
    }

    public static void injectOptionFactory(OptionListState instance,
                                           Provider<OptionState.Factory> optionFactoryProvider) {
        instance.optionFactory = optionFactoryProvider.get();
    }
}
