/*
 * Stand-in for Google Play services' Api: the real library's work is done by the Play services
 * app on a device, which is not here.
 */
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with. */
public final class Api {
}
