// Stand-in for net.minecraft.client.gui.Font (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;

public class Font {
    /** every glyph is this wide, in pixels */
    public static final int CHAR_WIDTH = 6;

    /** width in pixels */
    public int m_92895_(String text) { return text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    /** draw (no shadow), recorded in the draw log; answers the x after the text */
    public int m_92883_(PoseStack pose, String text, float x, float y, int color) {
        Minecraft.m_91087_().drawLog.add("text \"" + text + "\" at " + GuiComponent.num(x) + " " + GuiComponent.num(y)
                + " color " + String.format("#%06x", color & 0xFFFFFF));
        return (int) x + m_92895_(text);
    }
}
