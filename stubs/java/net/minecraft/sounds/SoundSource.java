// Stand-in for the host (Minecraft 1.20.1): sound categories.
package net.minecraft.sounds;

/**
 * Only BLOCKS exists here, unlike Minecraft, which also has MASTER, MUSIC, WEATHER, PLAYERS and
 * other categories.
 */
public enum SoundSource { BLOCKS }
