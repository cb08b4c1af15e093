/*
 * Callback that receives a connected-or-not flag when connectivity changes.
 */
package com.alverio.core.interfaces;

public interface IInternetConnectionListener {

    void onInternetConnectionChange(boolean isConnected);
}
