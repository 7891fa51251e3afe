/*
 * Stand-in for Fabric's Kit (a crash-reporting service's SDK, not served here): a plain stand-in.
 */
package io.fabric.sdk.android;

/** A part of the SDK started by Fabric.with. */
public interface Kit {
}
