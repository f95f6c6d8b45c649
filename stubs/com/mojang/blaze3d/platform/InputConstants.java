// Stand-in for Blaze3D's InputConstants (see README).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
}
