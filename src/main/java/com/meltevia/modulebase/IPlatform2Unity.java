/*
 * One callback carries a message id, three integers and three strings from the platform to the
 * game.
 */
package com.meltevia.modulebase;

/**
 * Callback from the platform to the Unity game. MainActivity.Platform2Unity packs the seven values
 * into one JSON message.
 */
public interface IPlatform2Unity {
    void UnitySendMessage(int iMsgId, int iParam1, int iParam2, int iParam3, String strParam1, String strParam2, String strParam3);
}
