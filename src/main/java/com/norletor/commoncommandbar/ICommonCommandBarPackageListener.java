/*
 * Single-method callback receiving a package name as a plain string.
 */
package com.norletor.commoncommandbar;

/**
 * Receives the package the bar currently serves (message 205) on a persistent registration.
 */
public interface ICommonCommandBarPackageListener {

    void onActivePackageChanged(String packageName);
}
