// Stand-in for Minecraft's DrawContext: a scaled window that records the text drawn on it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public record DrawnText(String text, int x, int y, int color) {
    }

    public final List<DrawnText> drawn = new ArrayList<>();
    private final int width;
    private final int height;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    /** Draws text with a shadow; returns the x after it. */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        drawn.add(new DrawnText(text, x, y, color));
        return x + textRenderer.getWidth(text);
    }
}
