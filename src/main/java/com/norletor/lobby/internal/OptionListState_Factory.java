/*
 * Supplies OptionListState instances: each get() constructs a new OptionListState, has the members
 * injector set its option factory, and returns it. create wraps a given injector in a new factory.
 */
package com.norletor.lobby.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class OptionListState_Factory implements Factory<OptionListState> {
    private final MembersInjector<OptionListState> optionListStateMembersInjector;

    public OptionListState_Factory(MembersInjector<OptionListState> optionListStateMembersInjector) {
        this.optionListStateMembersInjector = optionListStateMembersInjector;
    }

    public OptionListState get() {
        return MembersInjectors.injectMembers(this.optionListStateMembersInjector, new OptionListState());
    }

    public static Factory<OptionListState> create(MembersInjector<OptionListState> optionListStateMembersInjector) {
        return new OptionListState_Factory(optionListStateMembersInjector);
    }
}
