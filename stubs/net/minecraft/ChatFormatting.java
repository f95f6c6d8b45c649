// Stand-in for Minecraft's ChatFormatting (see README): the colours this mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, AQUA, RED, YELLOW
}
