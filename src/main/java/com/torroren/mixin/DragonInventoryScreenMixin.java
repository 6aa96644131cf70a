/*
 * Adds two overlays to a dragon inventory screen after its m_6305_ method finishes: a gender badge
 * right-aligned near the top, and a personality line near the bottom that shows a tooltip when the
 * mouse is over it. The dragon comes from a reflective read of the screen's dragon field. Gender,
 * colours, label and tooltip come from DragonEcologyBehavior and DragonPersonalityBehavior. Each
 * box is drawn through torroRen$fill before its text, so the text lands on top.
 */
package com.torroren.mixin;

import com.torroren.ability.DragonEcologyBehavior;
import com.torroren.ability.DragonPersonalityBehavior;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.GACMD.isleofberk.gui.DragonInventoryScreen", remap = false)
public abstract class DragonInventoryScreenMixin {
    /**
     * Injected at TAIL, so both overlays are drawn over whatever the screen has already drawn;
     * when no dragon is found nothing is drawn at all.
     */
    @Inject(method = "m_6305_", at = @At("TAIL"), remap = false)
    private void torroRen$drawGenderIcon(PoseStack poseStack, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        Entity dragon = torroRen$dragon();
        if (dragon == null) {
            return;
        }

        // The double cast reaches the target screen's Screen fields at runtime, since the mixin
        // class itself does not extend Screen.
        Screen screen = (Screen) (Object) this;
        Minecraft minecraft = Minecraft.m_91087_();
        boolean male = DragonEcologyBehavior.isMale(dragon);
        String genderLine = male ? "♂ Male" : "♀ Female";
        // The badge width is the m_92895_ result for the label plus 10, which leaves 5 pixels on
        // each side of the text drawn at x + 5.
        int genderWidth = minecraft.f_91062_.m_92895_(genderLine) + 10;
        // The badge's right edge is pinned at centre plus 84: with f_96543_ at 400 and a width of
        // 50, x is 200 + 84 - 50 = 234 and the box ends at 284, before its 2-pixel margin.
        int x = screen.f_96543_ / 2 + 84 - genderWidth;
        int y = screen.f_96544_ / 2 - 82;
        int color = DragonEcologyBehavior.genderColor(dragon);

        torroRen$fill(poseStack, x - 2, y - 2, x + genderWidth + 2, y + 11, 0xCC151515);
        // OR with 0xFF000000 forces full alpha on the colour, so this one-pixel top stripe is
        // opaque over the 0xCC translucent backing filled just before it.
        torroRen$fill(poseStack, x - 2, y - 2, x + genderWidth + 2, y - 1, 0xFF000000 | color);
        minecraft.f_91062_.m_92883_(poseStack, genderLine, x + 5, y + 1, 0xFF000000 | color);

        String personalityLine = "Personality: " + DragonPersonalityBehavior.personalityLabel(dragon);
        int textWidth = minecraft.f_91062_.m_92895_(personalityLine);
        // Centred with integer division, so an odd width of 51 puts the text from centre - 25 to
        // centre + 26.
        int textX = screen.f_96543_ / 2 - textWidth / 2;
        // The line sits 90 below centre but never closer than 18 to the bottom: f_96544_ at 200
        // gives min(182, 190) = 182, while 400 gives min(382, 290) = 290.
        int textY = Math.min(screen.f_96544_ - 18, screen.f_96544_ / 2 + 90);
        torroRen$fill(poseStack, textX - 5, textY - 3, textX + textWidth + 5, textY + 11, 0xCC151515);
        torroRen$fill(poseStack, textX - 5, textY - 3, textX + textWidth + 5, textY - 2, 0xFF000000 | DragonPersonalityBehavior.personalityColor(dragon));
        minecraft.f_91062_.m_92883_(poseStack, personalityLine, textX, textY, DragonPersonalityBehavior.personalityColor(dragon));

        // The hover area is the text rectangle of textWidth by 10 starting at textX, textY, not
        // the larger filled backing around it.
        if (torroRen$isMouseOver(mouseX, mouseY, textX, textY, textWidth, 10)) {
            List<Component> tooltip = DragonPersonalityBehavior.personalityTooltip(dragon);
            // The tooltip is drawn last, so it covers both overlays.
            screen.m_96597_(poseStack, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Both edges are inclusive, so a width of 10 accepts 11 pixel columns, x through x + 10.
     */
    private boolean torroRen$isMouseOver(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private void torroRen$drawGenderGlyph(PoseStack poseStack, int x, int y, int rgb, boolean male) {
        int color = 0xFF000000 | rgb;
        int shadow = 0xAA101010;
        if (male) {
            torroRen$fill(poseStack, x + 2, y + 4, x + 7, y + 5, shadow);
            torroRen$fill(poseStack, x + 1, y + 5, x + 2, y + 8, shadow);
            torroRen$fill(poseStack, x + 7, y + 5, x + 8, y + 8, shadow);
            torroRen$fill(poseStack, x + 2, y + 8, x + 7, y + 9, shadow);
            torroRen$fill(poseStack, x + 6, y + 3, x + 9, y + 4, shadow);
            torroRen$fill(poseStack, x + 8, y + 1, x + 9, y + 4, shadow);
            torroRen$fill(poseStack, x + 8, y + 1, x + 11, y + 2, shadow);
            torroRen$fill(poseStack, x + 2, y + 3, x + 7, y + 4, color);
            torroRen$fill(poseStack, x + 1, y + 4, x + 2, y + 7, color);
            torroRen$fill(poseStack, x + 7, y + 4, x + 8, y + 7, color);
            torroRen$fill(poseStack, x + 2, y + 7, x + 7, y + 8, color);
            torroRen$fill(poseStack, x + 6, y + 2, x + 9, y + 3, color);
            torroRen$fill(poseStack, x + 8, y, x + 9, y + 3, color);
            torroRen$fill(poseStack, x + 8, y, x + 11, y + 1, color);
        } else {
            torroRen$fill(poseStack, x + 3, y + 2, x + 8, y + 3, shadow);
            torroRen$fill(poseStack, x + 2, y + 3, x + 3, y + 6, shadow);
            torroRen$fill(poseStack, x + 8, y + 3, x + 9, y + 6, shadow);
            torroRen$fill(poseStack, x + 3, y + 6, x + 8, y + 7, shadow);
            torroRen$fill(poseStack, x + 5, y + 7, x + 6, y + 12, shadow);
            torroRen$fill(poseStack, x + 3, y + 9, x + 8, y + 10, shadow);
            torroRen$fill(poseStack, x + 3, y + 1, x + 8, y + 2, color);
            torroRen$fill(poseStack, x + 2, y + 2, x + 3, y + 5, color);
            torroRen$fill(poseStack, x + 8, y + 2, x + 9, y + 5, color);
            torroRen$fill(poseStack, x + 3, y + 5, x + 8, y + 6, color);
            torroRen$fill(poseStack, x + 5, y + 6, x + 6, y + 11, color);
            torroRen$fill(poseStack, x + 3, y + 8, x + 8, y + 9, color);
        }
    }

    private void torroRen$fill(PoseStack poseStack, int minX, int minY, int maxX, int maxY, int color) {
        // Single drawing path for every box in this class; corners go straight to
        // GuiComponent.m_93172_ as min then max.
        GuiComponent.m_93172_(poseStack, minX, minY, maxX, maxY, color);
    }

    // The target screen's dragon field is read reflectively, so a missing field just skips the overlay.
    private Entity torroRen$dragon() {
        try {
            // getField only finds public fields, inherited ones included, so a field that is not
            // public lands in the catch and the overlay is skipped.
            Field field = getClass().getField("dragon");
            Object value = field.get(this);
            // A null value, or a value that is not an Entity, also yields null.
            return value instanceof Entity entity ? entity : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }
}
