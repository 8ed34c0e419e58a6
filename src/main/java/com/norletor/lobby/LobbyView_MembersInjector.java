/*
 * Fills the four dependency fields of a LobbyView from Dagger providers. Callers either build one
 * injector through create and call injectMembers for each view, or call the static inject methods
 * one at a time. Both paths call each provider's get once per field, so what a view receives
 * depends on how each provider is scoped. injectMembers assigns the lobby state first, then the
 * option adapter, the suboption adapter and the column adapter.
 */
package com.norletor.lobby;

import com.norletor.lobby.internal.ColumnListAdapter;
import com.norletor.lobby.internal.LobbyState;
import com.norletor.lobby.internal.OptionListAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LobbyView_MembersInjector implements MembersInjector<LobbyView> {
  private final Provider<LobbyState> lobbyStateProvider;

  private final Provider<OptionListAdapter> optionListAdapterProvider;

  /**
   * This is held apart from optionListAdapterProvider even though both yield OptionListAdapter, so
   * the option field and the suboption field each take their value from their own provider.
   */
  private final Provider<OptionListAdapter> suboptionListAdapterProvider;

  private final Provider<ColumnListAdapter> columnListAdapterProvider;

  public LobbyView_MembersInjector(Provider<LobbyState> lobbyStateProvider,
      Provider<OptionListAdapter> optionListAdapterProvider,
      Provider<OptionListAdapter> suboptionListAdapterProvider,
      Provider<ColumnListAdapter> columnListAdapterProvider) {
    this.lobbyStateProvider = lobbyStateProvider;
    this.optionListAdapterProvider = optionListAdapterProvider;
    this.suboptionListAdapterProvider = suboptionListAdapterProvider;
    this.columnListAdapterProvider = columnListAdapterProvider;
  }

  public static MembersInjector<LobbyView> create(Provider<LobbyState> lobbyStateProvider,
      Provider<OptionListAdapter> optionListAdapterProvider,
      Provider<OptionListAdapter> suboptionListAdapterProvider,
      Provider<ColumnListAdapter> columnListAdapterProvider) {
    return new LobbyView_MembersInjector(lobbyStateProvider, optionListAdapterProvider, suboptionListAdapterProvider, columnListAdapterProvider);
  }

  @Override
  public void injectMembers(LobbyView instance) {
    // A null view is rejected before any provider is touched, so no dependency is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectLobbyState(instance, lobbyStateProvider);
    injectOptionListAdapter(instance, optionListAdapterProvider);
    injectSuboptionListAdapter(instance, suboptionListAdapterProvider);
    injectColumnListAdapter(instance, columnListAdapterProvider);
  }

  /**
   * Writes straight into the field, so that field on LobbyView must be visible to this package.
   * Calling this again replaces the earlier value with whatever get returns now.
   */
  public static void injectLobbyState(LobbyView instance, Provider<LobbyState> lobbyStateProvider) {
    instance.lobbyState = lobbyStateProvider.get();
  }

  public static void injectOptionListAdapter(LobbyView instance,
      Provider<OptionListAdapter> optionListAdapterProvider) {
    instance.optionListAdapter = optionListAdapterProvider.get();
  }

  public static void injectSuboptionListAdapter(LobbyView instance,
      Provider<OptionListAdapter> suboptionListAdapterProvider) {
    instance.suboptionListAdapter = suboptionListAdapterProvider.get();
  }

  public static void injectColumnListAdapter(LobbyView instance,
      Provider<ColumnListAdapter> columnListAdapterProvider) {
    instance.columnListAdapter = columnListAdapterProvider.get();
  }
}
