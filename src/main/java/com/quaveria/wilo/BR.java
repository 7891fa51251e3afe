/*
 * Gives each bindable property name a fixed integer id from 0 to 14, in alphabetical order after
 * _all. DataBinderMapper's sKeys holds the same names at the same indexes, so adding or reordering
 * a name means changing both.
 */
package com.quaveria.wilo;

public class BR {
  public static final int _all = 0;

  public static final int address = 1;

  public static final int clientName = 2;

  public static final int clientPhone = 3;

  public static final int date = 4;

  public static final int description = 5;

  public static final int latLng = 6;

  public static final int listener = 7;

  public static final int login = 8;

  public static final int model = 9;

  public static final int name = 10;

  public static final int password = 11;

  public static final int qrCode = 12;

  public static final int status = 13;

  public static final int vendorCode = 14;
}
