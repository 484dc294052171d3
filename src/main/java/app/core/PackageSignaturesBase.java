/*
 * Subclasses choose how signatures are read; an unknown package name surfaces as
 * NameNotFoundException.
 */
package app.core;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Reads the signing certificates of an installed package.
 */
public abstract class PackageSignaturesBase {
    public abstract Signature[] getSignatures(PackageManager pm, String packageName)
            throws PackageManager.NameNotFoundException;
}
