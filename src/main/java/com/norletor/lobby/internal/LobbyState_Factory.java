/*
 * Supplies LobbyState instances: each get() constructs a new LobbyState, lets the members injector
 * fill its fields, and returns it. create wraps a given injector in a new factory.
 */
package com.norletor.lobby.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LobbyState_Factory implements Factory<LobbyState> {
    private final MembersInjector<LobbyState> lobbyStateMembersInjector;

    public LobbyState_Factory(MembersInjector<LobbyState> lobbyStateMembersInjector) {
        this.lobbyStateMembersInjector = lobbyStateMembersInjector;
    }

    public LobbyState get() {
        return MembersInjectors.injectMembers(this.lobbyStateMembersInjector, new LobbyState());
    }

    public static Factory<LobbyState> create(MembersInjector<LobbyState> lobbyStateMembersInjector) {
        return new LobbyState_Factory(lobbyStateMembersInjector);
    }
}
