// Stand-in for Minecraft's TextRenderer: 6 pixels a character.
package net.minecraft;

public class class_327 {
    public int getWidth(String text) {
        // Minecraft's widths vary by glyph.
        return text.length() * 6;
    }
}
