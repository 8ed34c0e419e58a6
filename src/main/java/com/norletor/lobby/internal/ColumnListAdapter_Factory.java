/*
 * Supplies ColumnListAdapter instances. Each get call constructs a new adapter with its
 * no-argument constructor, runs the members injector on it and returns that same object once its
 * fields are set.
 */
package com.norletor.lobby.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ColumnListAdapter_Factory implements Factory<ColumnListAdapter> {
  private final MembersInjector<ColumnListAdapter> columnListAdapterMembersInjector;

  public ColumnListAdapter_Factory(
      MembersInjector<ColumnListAdapter> columnListAdapterMembersInjector) {
    this.columnListAdapterMembersInjector = columnListAdapterMembersInjector;
  }

  @Override
  public ColumnListAdapter get() {
    return MembersInjectors.injectMembers(columnListAdapterMembersInjector, new ColumnListAdapter());
  }

  public static Factory<ColumnListAdapter> create(
      MembersInjector<ColumnListAdapter> columnListAdapterMembersInjector) {
    return new ColumnListAdapter_Factory(columnListAdapterMembersInjector);
  }
}
