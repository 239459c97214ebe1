package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit base (Fabric is not served and its service can't answer here).
 */
public abstract class Kit {
}
