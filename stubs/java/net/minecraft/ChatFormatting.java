// Stand-in for the host (Minecraft 1.20.1): chat colours.
package net.minecraft;

/**
 * Only two of Minecraft's formatting codes.
 */
public enum ChatFormatting { GREEN, RED }
