/*
 * Stand-in for Google Play services' ConnectionResult: the real library's work is done by the
 * Play services app on a device, which is not here.
 */
package com.google.android.gms.common;

/** Result codes of the Play services check. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
