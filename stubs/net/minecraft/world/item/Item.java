// Stand-in for net.minecraft.world.item.Item (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final CreativeModeTab tab;
    private final int maxStackSize;

    /** super-constructor used by AntidoteItem [called via super(...)] */
    public Item(Item.Properties properties) { this.tab = properties.tab; this.maxStackSize = properties.maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }

    /** id in ForgeRegistries.ITEMS, null if unregistered */
    public ResourceLocation getRegistryName() { return ForgeRegistries.ITEMS.getKey(this); }

    /** use — right-click in air (overridden) [overridden by the mod]; an ordinary item passes */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    /** finishUsingItem — after the use duration (overridden) [overridden by the mod] */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return stack; }
    /** interactLivingEntity — right-click on a mob (overridden) [overridden by the mod] */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    /** getUseAnimation (overridden) [overridden by the mod] */
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }
    /** getUseDuration (overridden) [overridden by the mod] */
    public int m_8105_(ItemStack stack) { return 0; }

    @Override public String toString() { ResourceLocation id = getRegistryName(); return id == null ? "<unregistered item>" : id.toString(); }

    public static class Properties {
        private CreativeModeTab tab;
        private int maxStackSize = 64;

        /** empty settings */
        public Properties() { }
        /** tab — creative tab */
        public Item.Properties m_41491_(CreativeModeTab tab) { this.tab = tab; return this; }
        /** stacksTo — max stack size */
        public Item.Properties m_41487_(int max) { this.maxStackSize = max; return this; }
    }
}
