// Stand-in for net.minecraft.client.gui.GuiComponent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;

public abstract class GuiComponent {
    /** fill — ARGB rectangle (recorded in the draw log) */
    public static void m_93172_(PoseStack pose, int minX, int minY, int maxX, int maxY, int color) {
        Minecraft.m_91087_().drawLog.add("fill " + minX + " " + minY + " " + maxX + " " + maxY + " color " + String.format("#%08x", color));
    }

    /** a number with at most 2 decimals, for the draw log */
    public static String num(double v) {
        String s = String.format(java.util.Locale.ROOT, "%.2f", v);
        return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }
}
