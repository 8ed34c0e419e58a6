/*
 * Holds one column's display values as an immutable value object: all eight fields are fixed at
 * construction. They are read back through getters marked @Bindable, so data-binding layouts can
 * refer to them by property id. title and adapter are checked for null up front, which lets
 * equals, hashCode and toString call them without further checks. Equality and hashing cover all
 * eight fields, so two states built from the same values are interchangeable as map keys.
 */
package com.norletor.lobby.internal;

import androidx.databinding.Bindable;

import com.norletor.lobby.LobbyView;

import java.util.Objects;

final class AutoValue_ColumnState extends ColumnState {

  private final CharSequence title;

  private final int titleVisibility;

  private final int groupSeparatorVisibility;

  private final int columnSeparatorVisibility;

  private final int firstItem;

  private final int itemCount;

  private final int rowCount;

  private final LobbyView.Adapter adapter;

  AutoValue_ColumnState(
      CharSequence title,
      int titleVisibility,
      int groupSeparatorVisibility,
      int columnSeparatorVisibility,
      int firstItem,
      int itemCount,
      int rowCount,
      LobbyView.Adapter adapter) {
    // Fails fast with a NullPointerException naming the field, so a null title never reaches
    // equals or hashCode.
    Objects.requireNonNull(title, "Null title");
    this.title = title;
    this.titleVisibility = titleVisibility;
    this.groupSeparatorVisibility = groupSeparatorVisibility;
    this.columnSeparatorVisibility = columnSeparatorVisibility;
    this.firstItem = firstItem;
    this.itemCount = itemCount;
    this.rowCount = rowCount;
    Objects.requireNonNull(adapter, "Null adapter");
    this.adapter = adapter;
  }

  @Override
  @Bindable
  public CharSequence getTitle() {
    return title;
  }

  @Override
  @Bindable
  public int getTitleVisibility() {
    return titleVisibility;
  }

  @Override
  @Bindable
  public int getGroupSeparatorVisibility() {
    return groupSeparatorVisibility;
  }

  @Override
  @Bindable
  public int getColumnSeparatorVisibility() {
    return columnSeparatorVisibility;
  }

  @Override
  @Bindable
  public int getFirstItem() {
    return firstItem;
  }

  @Override
  @Bindable
  public int getItemCount() {
    return itemCount;
  }

  @Override
  @Bindable
  public int getRowCount() {
    return rowCount;
  }

  @Override
  @Bindable
  public LobbyView.Adapter getAdapter() {
    return adapter;
  }

  @Override
  public String toString() {
    return "ColumnState{"
        + "title=" + title + ", "
        + "titleVisibility=" + titleVisibility + ", "
        + "groupSeparatorVisibility=" + groupSeparatorVisibility + ", "
        + "columnSeparatorVisibility=" + columnSeparatorVisibility + ", "
        + "firstItem=" + firstItem + ", "
        + "itemCount=" + itemCount + ", "
        + "rowCount=" + rowCount + ", "
        + "adapter=" + adapter
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any ColumnState through its getters, not only against this class, so
    // another implementation holding equal values counts as equal. The int fields use ==, while
    // title and adapter rely on their own equals.
    if (o instanceof ColumnState) {
      ColumnState that = (ColumnState) o;
      return this.title.equals(that.getTitle())
          && this.titleVisibility == that.getTitleVisibility()
          && this.groupSeparatorVisibility == that.getGroupSeparatorVisibility()
          && this.columnSeparatorVisibility == that.getColumnSeparatorVisibility()
          && this.firstItem == that.getFirstItem()
          && this.itemCount == that.getItemCount()
          && this.rowCount == that.getRowCount()
          && this.adapter.equals(that.getAdapter());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash or int value, with int overflow simply wrapping. After the first step h is
    // 1000003, then 1000003 ^ title.hashCode() before the next multiply. Because each field passes
    // through a different number of multiplications, swapping two int values usually changes the
    // result.
    int h = 1;
    h *= 1000003;
    h ^= title.hashCode();
    h *= 1000003;
    h ^= titleVisibility;
    h *= 1000003;
    h ^= groupSeparatorVisibility;
    h *= 1000003;
    h ^= columnSeparatorVisibility;
    h *= 1000003;
    h ^= firstItem;
    h *= 1000003;
    h ^= itemCount;
    h *= 1000003;
    h ^= rowCount;
    h *= 1000003;
    h ^= adapter.hashCode();
    return h;
  }

}
