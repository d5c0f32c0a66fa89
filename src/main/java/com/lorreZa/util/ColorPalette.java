/*
 * Supplies sixteen opaque ARGB colours; getColors returns the shared array itself, so writes to it
 * change the palette.
 */
package com.lorreZa.util;

public class ColorPalette {
    private static final int[] COLORS = {
            0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFF1A237E,
            0xFFD32F2F, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548
    };

    public int[] getColors() {
        return COLORS;
    }
}
