// Stand-in for net.minecraft.client.Minecraft (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** font */
    public final Font f_91062_ = new Font();
    /** what was drawn, one line per draw call (nothing is rendered) */
    public final List<String> drawLog = new ArrayList<>();
    /** the main (game renderer's) camera */
    public final Camera camera = new Camera();
    /** GUI-scaled window size */
    public int guiWidth = 320;
    public int guiHeight = 240;
    /** the open screen, or null */
    public Screen screen;

    private Minecraft() {}

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }

    /** opens a screen at the window's GUI size (null closes it) */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(guiWidth, guiHeight);
    }

    /** draws the open screen for one frame with the mouse at x y */
    public void renderScreen(int mouseX, int mouseY) {
        if (screen != null) screen.m_6305_(new PoseStack(), mouseX, mouseY, 0.0F);
    }
}
