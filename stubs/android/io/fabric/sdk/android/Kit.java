// Stand-in for Fabric's kit base class, which no package registry serves: the type of what
// Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
