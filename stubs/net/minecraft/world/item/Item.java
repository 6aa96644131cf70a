// Stand-in for net.minecraft.world.item.Item (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    /** super-constructor used by AntidoteItem [called via super(...)] */
    public Item(Item.Properties properties) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** use — right-click in air (overridden) [overridden by the mod] */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** finishUsingItem — after the use duration (overridden) [overridden by the mod] */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** interactLivingEntity — right-click on a mob (overridden) [overridden by the mod] */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getUseAnimation (overridden) [overridden by the mod] */
    public UseAnim m_6164_(ItemStack stack) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getUseDuration (overridden) [overridden by the mod] */
    public int m_8105_(ItemStack stack) { throw new UnsupportedOperationException("TODO-STANDIN"); }

    public static class Properties {
        /** empty settings */
        public Properties() { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** tab — creative tab */
        public Item.Properties m_41491_(CreativeModeTab tab) { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** stacksTo — max stack size */
        public Item.Properties m_41487_(int max) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    }
}
