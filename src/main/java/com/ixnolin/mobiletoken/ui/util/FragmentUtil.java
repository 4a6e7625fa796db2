/*
 * Helpers that replace the fragment shown in a container. The two public methods differ only in
 * whether the transaction is added to the back stack under the fragment's class name. Both throw
 * NullPointerException at once for a null manager or fragment, and both use commit(), which
 * applies the change asynchronously.
 */
package com.ixnolin.mobiletoken.ui.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtil {
    public static void replaceFragmentWithFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        // commit() throws IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }

    public static void replaceFragmentWithFragmentWithAdd(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        // Using the class name as the back-stack entry name lets callers pop back to it by that
        // name.
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }


    /**
     * Returns the reference so it can be used inline; the callers here ignore the return value.
     */
    private static <T> T checkNotNull(final T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
