// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;

public abstract class Screen extends GuiComponent {
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** renderComponentTooltip — multi-line tooltip at the mouse position */
    public void m_96597_(PoseStack pose, List<Component> lines, int mouseX, int mouseY) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** render — mixin target string "m_6305_" on the Isle of Berk DragonInventoryScreen (real: Widget.render) */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
