// Stand-in for Fabric's Kit: the base of Fabric kits such as Crashlytics.
package io.fabric.sdk.android;

public abstract class Kit {
}
