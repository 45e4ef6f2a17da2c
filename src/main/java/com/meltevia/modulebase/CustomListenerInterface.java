/*
 * Declares one argument-less callback, updateData, that its holder invokes.
 */
package com.meltevia.modulebase;

/**
 * Listener handed in through PlatformBase.getCustomListenerHandle().setCustomListener.
 */
public interface CustomListenerInterface {
    void updateData();
}
