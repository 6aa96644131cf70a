// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import java.util.Random;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    /** yBodyRot — body yaw */
    public float f_20883_;
    /** yHeadRot — head yaw */
    public float f_20885_;
    /** xxa — strafe input */
    public float f_20900_;
    /** zza — forward input */
    public float f_20902_;
    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** removeEffect */
    public boolean m_21195_(MobEffect effect) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getEffect — null if absent */
    public MobEffectInstance m_21124_(MobEffect effect) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getHealth */
    public float m_21223_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getMaxHealth */
    public float m_21233_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** heal */
    public void m_5634_(float amount) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isDeadOrDying */
    public boolean m_21224_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isBaby (receivers: AgeableMob) */
    public boolean m_6162_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getRandom (java.util.Random in 1.18) */
    public Random m_21187_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getItemInHand (receivers: Player) */
    public ItemStack m_21120_(InteractionHand hand) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setItemInHand (receivers: Player) */
    public void m_21008_(InteractionHand hand, ItemStack stack) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** startUsingItem (receivers: Player) */
    public void m_6672_(InteractionHand hand) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** hasLineOfSight (receivers: Mob) */
    public boolean m_142582_(Entity other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** travel — mixin target string on ADragonBaseFlyingRideable */
    public void m_7023_(Vec3 travelVector) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
