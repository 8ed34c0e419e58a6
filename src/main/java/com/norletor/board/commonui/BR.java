/*
 * Constant ids through which generated binding code names variables and bindable properties;
 * notifyPropertyChanged must be given these same numbers.
 */
package com.norletor.board.commonui;

/**
 * Ids of the data binding variables (vm) and of the @Bindable properties of the lobby library's
 * view models, as the data binding compiler numbers them: _all is 0, the rest in name order.
 */
public class BR {
  /**
   * Passing 0 signals that every property of the object changed.
   */
  public static final int _all = 0;

  public static final int activated = 1;

  public static final int adapter = 2;

  public static final int clickable = 3;

  public static final int columnSeparatorVisibility = 4;

  public static final int firstItem = 5;

  public static final int groupSeparatorVisibility = 6;

  public static final int itemCount = 7;

  public static final int rowCount = 8;

  public static final int title = 9;

  public static final int titleVisibility = 10;

  public static final int vm = 11;
}
