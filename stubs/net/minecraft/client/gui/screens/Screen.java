// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;

public abstract class Screen extends GuiComponent {
    private final Component title;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** sizes the screen to the window (called when it is opened) */
    public void init(int width, int height) {
        this.f_96543_ = width;
        this.f_96544_ = height;
    }

    /** renderComponentTooltip — multi-line tooltip at the mouse position (recorded in the draw log) */
    public void m_96597_(PoseStack pose, List<Component> lines, int mouseX, int mouseY) {
        String text = lines.stream().map(c -> "\"" + c.getString() + "\"").collect(Collectors.joining(" "));
        Minecraft.m_91087_().drawLog.add("tooltip " + text + " at " + mouseX + " " + mouseY);
    }

    /** render — a bare screen has no widgets to draw */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {}
}
