// Stand-in for net.minecraft.client.gui.Font (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public class Font {
    /** width in pixels */
    public int m_92895_(String text) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** draw (no shadow); code passes int x,y */
    public int m_92883_(PoseStack pose, String text, float x, float y, int color) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
