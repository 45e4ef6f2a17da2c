package com.meltevia.minigame;

/**
 * Declared by MainActivity; nothing of it is used yet.
 */
public class ModulePlatform {
}
