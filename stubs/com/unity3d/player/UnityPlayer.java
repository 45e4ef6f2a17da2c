package com.unity3d.player;

/**
 * Stand-in for the Unity engine, which is not to be had here: it prints each message that would
 * reach the game, so a run shows what the game was sent.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only prints the message, whereas Unity delivers it to the named GameObject's method.
        System.out.println("Unity <- " + gameObject + "." + method + " " + message);
    }
}
