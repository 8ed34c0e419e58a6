/*
 * Completes a ColumnListAdapter after construction by assigning its column-adapter factory and its
 * ColumnListState from providers. It then calls the adapter's injectFinished hook, last, so that
 * both injected fields already hold their values when the hook runs.
 */
package com.norletor.lobby.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ColumnListAdapter_MembersInjector implements MembersInjector<ColumnListAdapter> {
  private final Provider<ColumnAdapter.Factory> columnAdapterFactoryProvider;

  private final Provider<ColumnListState> columnListStateProvider;

  public ColumnListAdapter_MembersInjector(
      Provider<ColumnAdapter.Factory> columnAdapterFactoryProvider,
      Provider<ColumnListState> columnListStateProvider) {
    this.columnAdapterFactoryProvider = columnAdapterFactoryProvider;
    this.columnListStateProvider = columnListStateProvider;
  }

  public static MembersInjector<ColumnListAdapter> create(
      Provider<ColumnAdapter.Factory> columnAdapterFactoryProvider,
      Provider<ColumnListState> columnListStateProvider) {
    return new ColumnListAdapter_MembersInjector(columnAdapterFactoryProvider, columnListStateProvider);
  }

  @Override
  public void injectMembers(ColumnListAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectColumnAdapterFactory(instance, columnAdapterFactoryProvider);
    injectColumnListState(instance, columnListStateProvider);
    // Must stay after the two field assignments; if it ran earlier, injectFinished would see a
    // null columnAdapterFactory or columnListState.
    injectInjectFinished(instance);
  }

  public static void injectColumnAdapterFactory(ColumnListAdapter instance,
      Provider<ColumnAdapter.Factory> columnAdapterFactoryProvider) {
    instance.columnAdapterFactory = columnAdapterFactoryProvider.get();
  }

  public static void injectColumnListState(ColumnListAdapter instance,
      Provider<ColumnListState> columnListStateProvider) {
    // ColumnListState is annotated @Singleton, so in a component that scopes it, every adapter
    // injected this way receives the same state object.
    instance.columnListState = columnListStateProvider.get();
  }

  public static void injectInjectFinished(ColumnListAdapter instance) {
    instance.injectFinished();
  }
}
