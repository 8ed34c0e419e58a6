/*
 * Sets the single injected field of ColumnListState, its column-state factory, from a provider.
 * columnListAdapter is left untouched here, so other code must assign it before the state first
 * refreshes.
 */
package com.norletor.lobby.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ColumnListState_MembersInjector implements MembersInjector<ColumnListState> {
  private final Provider<ColumnState.Factory> columnFactoryProvider;

  public ColumnListState_MembersInjector(Provider<ColumnState.Factory> columnFactoryProvider) {
    this.columnFactoryProvider = columnFactoryProvider;
  }

  public static MembersInjector<ColumnListState> create(
      Provider<ColumnState.Factory> columnFactoryProvider) {
    return new ColumnListState_MembersInjector(columnFactoryProvider);
  }

  @Override
  public void injectMembers(ColumnListState instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectColumnFactory(instance, columnFactoryProvider);
  }

  public static void injectColumnFactory(ColumnListState instance,
      Provider<ColumnState.Factory> columnFactoryProvider) {
    // Assigns the package-private field directly; refresh uses this factory to build every column,
    // so injection must finish before setAdapter or setRowCount is called.
    instance.columnFactory = columnFactoryProvider.get();
  }
}
