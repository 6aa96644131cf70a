/*
 * Defines an item that removes Slitherwing venom, either from the entity using it or from a living
 * entity it is applied to. Both paths go through SlitherwingVenom: hasVenom decides whether
 * anything starts, and cure does the removal and reports success. The stack is changed only after
 * cure returns true and the player's m_150110_().f_35937_ is false.
 */
package com.torroren.item;

import com.torroren.ability.SlitherwingVenom;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class AntidoteItem extends Item {
    public AntidoteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A player without venom gets the stack back through m_19098_, and m_6672_ is never
        // called.
        if (!SlitherwingVenom.hasVenom(player)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        boolean cured = false;
        // cure runs only when level.f_46443_ is false. Otherwise cured stays false and the stack
        // is left as it was.
        if (!level.f_46443_) {
            cured = SlitherwingVenom.cure(entity);
        }
        if (cured && entity instanceof Player player && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return stack;
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // When the player's level has f_46443_ set, the result is only predicted from hasVenom. No
        // cure, sound or stack change happens on this path.
        if (player.f_19853_.f_46443_) {
            return SlitherwingVenom.hasVenom(target) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }

        // If cure finds nothing to remove it returns false, which gives PASS with no sound and no
        // stack change.
        if (!SlitherwingVenom.cure(target)) {
            return InteractionResult.PASS;
        }

        player.f_19853_.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11772_, SoundSource.PLAYERS, 0.8F, 1.2F);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }
}
