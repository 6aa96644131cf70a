// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    /** yBodyRot — body yaw */
    public float f_20883_;
    /** yHeadRot — head yaw */
    public float f_20885_;
    /** xxa — strafe input */
    public float f_20900_;
    /** zza — forward input */
    public float f_20902_;

    /**
     * Health and max health are plain fields here, while in the game max health comes from the
     * MAX_HEALTH attribute and health is kept in synched entity data.
     */
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    private final List<ItemStack> armor = new ArrayList<>(Arrays.asList(ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_));
    private InteractionHand usedHand;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) return;
        if (m_21224_()) {
            tickDeath();
            return;
        }
        super.m_8119_();
        if (!m_21224_()) tickUsingItem();
    }

    /** a dead entity is removed on its next tick */
    protected void tickDeath() {
        // In the game, tickDeath counts deathTime and removes the entity only after 20 ticks; this
        // stub removes it on its first dead tick.
        m_146870_();
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (m_21224_()) return;
        if (isEyeInWater() && !canBreatheUnderwater() && !m_21023_(MobEffects.f_19608_)) {
            m_20301_(m_20146_() - 1);
            if (m_20146_() <= -20) {
                m_20301_(0);
                m_6469_(DamageSource.f_19312_, 2.0F);
            }
        } else if (m_20146_() < m_6062_()) {
            m_20301_(Math.min(m_6062_(), m_20146_() + 4));
        }
        tickEffects();
    }

    /**
     * In the game this returns true for undead mobs such as zombies; here every type drowns unless
     * it overrides this.
     */
    protected boolean canBreatheUnderwater() { return false; }

    private void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(effects.values())) {
            if (m_21224_()) return;
            MobEffect effect = inst.getEffect();
            int duration = inst.m_19557_(), amp = inst.getAmplifier();
            if (effect == MobEffects.f_19605_ && everyTicks(duration, 50 >> amp)) {
                m_5634_(1.0F);
            } else if (effect == MobEffects.f_19614_ && everyTicks(duration, 25 >> amp)) {
                if (health > 1.0F) m_6469_(DamageSource.f_19319_, 1.0F);
            } else if (effect == MobEffects.f_19615_ && everyTicks(duration, 40 >> amp)) {
                m_6469_(new DamageSource("wither"), 1.0F);
            }
            inst.tick();
            if (inst.m_19557_() <= 0 && effects.get(effect) == inst) effects.remove(effect);
        }
    }

    private static boolean everyTicks(int duration, int interval) {
        return interval <= 0 || duration % interval == 0;
    }

    /** moving goes through travel with the strafe/forward inputs, as the game does */
    @Override
    protected void moveStep() {
        m_7023_(new Vec3(f_20900_, 0.0, f_20902_));
    }

    /** travel — input relative to the facing (0.1 blocks/tick per unit, 0.02 in water), then the physics step (in water the swim step) */
    public void m_7023_(Vec3 travelVector) {
        boolean inWater = m_20072_();
        double len = travelVector.m_82556_();
        if (len > 1.0E-7) {
            Vec3 in = len > 1.0 ? travelVector.m_82541_() : travelVector;
            double yaw = Math.toRadians(m_146908_());
            double sin = Math.sin(yaw), cos = Math.cos(yaw);
            double speed = inWater ? 0.02 : 0.1;
            m_20256_(m_20184_().m_82520_((in.f_82479_ * cos - in.f_82481_ * sin) * speed, 0.0,
                    (in.f_82481_ * cos + in.f_82479_ * sin) * speed));
        }
        if (inWater) swimStep();
        else physicsStep();
    }

    /**
     * travel's water branch: the move, then motion damped to 0.8 (0.96 sideways with Dolphin's Grace) and a slow
     * sink of 0.005 instead of gravity; pushing against a wall with its feet within 0.6 of the surface hops it up 0.3.
     */
    private void swimStep() {
        double startY = m_20186_();
        f_19789_ = 0.0F;
        Vec3 v = m_20184_();
        Vec3 moved = moveAndCollide(v.f_82479_, v.f_82480_, v.f_82481_);
        f_19789_ = 0.0F;
        double drag = m_21023_(MobEffects.f_19593_) ? 0.96 : 0.8;
        double my = moved.f_82480_ * 0.8 - (isNoGravity() ? 0.0 : 0.005);
        if (f_19862_ && isFreeAt(m_20185_() + moved.f_82479_, startY + 0.6 + my, m_20189_() + moved.f_82481_)) my = 0.3;
        m_20334_(moved.f_82479_ * drag, my, moved.f_82481_ * drag);
    }

    /** no block to collide with and no fluid where the feet would be */
    private boolean isFreeAt(double px, double py, double pz) {
        return !blocksAt(px, py + 0.01, pz) && f_19853_.m_6425_(new net.minecraft.core.BlockPos(px, py + 0.01, pz)).m_76178_();
    }

    @Override
    protected void onLanded(float fallDistance) {
        // Before dealing this damage, the game also subtracts Jump Boost levels and posts Forge's
        // LivingFallEvent; this stub does neither.
        float damage = (float) Math.ceil(fallDistance - 3.0F - 1.0E-3F);
        if (damage > 0.0F) m_6469_(new DamageSource("fall"), damage);
    }

    @Override
    public boolean m_6084_() { return !m_146910_() && health > 0.0F; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(maxHealth, health)); }

    /** sets the maximum health and fills health up to it */
    public void setMaxHealth(float max) {
        this.maxHealth = max;
        this.health = max;
    }

    /** hurt: LivingAttackEvent, immunity checks, resistance, then the health loss */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_146910_() || m_21224_()) return false;
        if (source != DamageSource.f_19317_ && (isInvulnerable() || isCreative())) return false;
        if (source.m_19384_() && m_21023_(MobEffects.f_19607_)) return false;
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && source != DamageSource.f_19317_) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        if (amount <= 0.0F) return false;
        // Unlike the game, no armor, absorption or hurt cooldown reduces the loss here, so each of
        // several hits in one tick counts in full.
        health = Math.max(0.0F, health - amount);
        f_19853_.record("damage " + describe() + " " + Level.num(amount) + " from " + source.getMsgId()
                + " (health " + Level.num(health) + "/" + Level.num(maxHealth) + ")");
        if (health <= 0.0F) die(source);
        return true;
    }

    private boolean isCreative() { return this instanceof Player player && player.m_150110_().f_35937_; }

    /** marks the entity dead; it is removed (players: respawned) on its next tick */
    protected void die(DamageSource source) {
        // The game's die also posts LivingDeathEvent and drops loot; this stub only records the
        // death.
        f_19853_.record("death " + describe());
    }

    /** addEffect — a stronger or (same strength) longer effect replaces the current one */
    public boolean m_7292_(MobEffectInstance effect) {
        // The game refuses poison and regeneration on undead mobs through canBeAffected; this stub
        // has no such check and accepts any effect.
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) effects.put(effect.getEffect(), new MobEffectInstance(effect));
        else if (!old.update(effect)) return false;
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect.getEffect());
        f_19853_.record("effect " + describe() + " " + id + " " + effect.m_19557_() + "t amp " + effect.getAmplifier());
        return true;
    }
    /** removeEffect */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    /** getEffect — null if absent */
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    /** all active effects */
    public List<MobEffectInstance> getActiveEffects() { return new ArrayList<>(effects.values()); }
    /**
     * Here this returns nothing, while the game's removeAllEffects returns whether any effect was
     * removed and runs each effect's removal hook.
     */
    public void removeAllEffects() { effects.clear(); }
    /** getHealth */
    public float m_21223_() { return health; }
    /** getMaxHealth */
    public float m_21233_() { return maxHealth; }
    /** heal */
    public void m_5634_(float amount) {
        if (health > 0.0F) health = Math.min(maxHealth, health + amount);
    }
    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0.0F; }
    /** isBaby: only ageable mobs can be babies */
    public boolean m_6162_() { return false; }
    /** getRandom (java.util.Random in 1.18): the level's */
    public Random m_21187_() { return f_19853_.f_46441_; }
    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }
    /** startUsingItem: the item finishes after its use duration */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || isUsingItem()) return;
        usedHand = hand;
        useItem = stack;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    public boolean isUsingItem() { return usedHand != null; }

    public void stopUsingItem() {
        usedHand = null;
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    private void tickUsingItem() {
        if (usedHand == null) return;
        if (m_21120_(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        if (--useItemRemaining <= 0) {
            InteractionHand hand = usedHand;
            ItemStack stack = useItem;
            stopUsingItem();
            m_21008_(hand, stack.m_41720_().m_5922_(stack, f_19853_, this));
        }
    }

    /** hasLineOfSight: no block collider between the two eyes (within 128 blocks) */
    public boolean m_142582_(Entity other) {
        if (other.f_19853_ != f_19853_) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        if (from.m_82554_(to) > 128.0) return false;
        return f_19853_.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() != HitResult.Type.BLOCK;
    }

    @Override
    public Iterable<ItemStack> m_6167_() { return List.of(m_21120_(InteractionHand.MAIN_HAND), m_21120_(InteractionHand.OFF_HAND)); }

    @Override
    public Iterable<ItemStack> m_6168_() { return armor; }
}
