// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.gui.DragonInventoryScreen, written for this project.
package com.GACMD.isleofberk.gui;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;

/** The dragon's inventory screen: a panel with the dragon's name and health. */
public class DragonInventoryScreen extends Screen {
    public final ADragonBase dragon;

    public DragonInventoryScreen(ADragonBase dragon) {
        super(new TextComponent(dragon.getName()));
        this.dragon = dragon;
    }

    /** render: the panel, the title and the health line */
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        int left = f_96543_ / 2 - 88, top = f_96544_ / 2 - 83;
        GuiComponent.m_93172_(pose, left, top, left + 176, top + 166, 0xFFC6C6C6);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91062_.m_92883_(pose, getTitle().getString(), left + 8, top + 6, 0x404040);
        String health = "Health: " + Math.round(dragon.m_21223_()) + "/" + Math.round(dragon.m_21233_());
        minecraft.f_91062_.m_92883_(pose, health, left + 8, top + 18, 0x404040);
    }
}
