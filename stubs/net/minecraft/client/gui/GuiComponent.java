// Stand-in for net.minecraft.client.gui.GuiComponent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public abstract class GuiComponent {
    /** fill — ARGB rectangle */
    public static void m_93172_(PoseStack pose, int minX, int minY, int maxX, int maxY, int color) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
