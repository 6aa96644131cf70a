// Stand-in for net.minecraft.world.entity.Entity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource, Nameable {
    /** level — the world the entity is in */
    public Level f_19853_;
    /** tickCount — ticks lived */
    public int f_19797_;
    /** hasImpulse — motion changed this tick (forces velocity sync) */
    public boolean f_19812_;
    /** fallDistance */
    public float f_19789_;
    /** noPhysics — ignore block collisions */
    public boolean f_19794_;
    /** horizontalCollision — hit a wall last move (receivers: FallingBlockEntity) */
    public boolean f_19862_;
    /** verticalCollision — hit floor/ceiling last move (receivers: FallingBlockEntity) */
    public boolean f_19863_;
    /** hurtMarked — velocity must be sent to client (receivers: LivingEntity) */
    public boolean f_19864_;
    /** getType */
    public EntityType<?> m_6095_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getId — runtime numeric id */
    public int m_142049_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getUUID */
    public UUID m_142081_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isAlive */
    public boolean m_6084_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isRemoved */
    public boolean m_146910_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** discard — remove from world */
    public void m_146870_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getX */
    public double m_20185_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getY */
    public double m_20186_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getZ */
    public double m_20189_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getEyeY */
    public double m_20188_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** position */
    public Vec3 m_20182_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getEyePosition */
    public Vec3 m_146892_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getLookAngle — unit view vector */
    public Vec3 m_20154_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** blockPosition */
    public BlockPos m_142538_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getBoundingBox */
    public AABB m_142469_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getBbWidth */
    public float m_20205_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getBbHeight */
    public float m_20206_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getYRot */
    public float m_146908_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getXRot */
    public float m_146909_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setYRot (receivers: LivingEntity) */
    public void m_146922_(float yRot) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setXRot (receivers: LivingEntity) */
    public void m_146926_(float xRot) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getDeltaMovement — velocity */
    public Vec3 m_20184_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setDeltaMovement(Vec3) */
    public void m_20256_(Vec3 motion) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setDeltaMovement(x,y,z) */
    public void m_20334_(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** push — add to velocity */
    public void m_5997_(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** moveTo(x,y,z) — teleport keeping rotation (receivers: LightningBolt) */
    public void m_6027_(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** moveTo(x,y,z,yRot,xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getVehicle — entity being ridden, null if none */
    public Entity m_20202_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getFirstPassenger — first rider or null (1.17+) */
    public Entity m_146895_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getPassengers */
    public List<Entity> m_20197_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isPassengerOfSameVehicle */
    public boolean m_20365_(Entity other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isAlliedTo — same team (receivers: LivingEntity) */
    public boolean m_7307_(Entity other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isInWaterOrBubble */
    public boolean m_20072_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isInLava */
    public boolean m_20077_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isOnGround */
    public boolean m_20096_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isSpectator (receivers: Player) */
    public boolean m_5833_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** hasCustomName (from Nameable) */
    public boolean m_8077_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getAirSupply (receivers: LivingEntity) */
    public int m_20146_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getMaxAirSupply (receivers: LivingEntity) */
    public int m_6062_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setAirSupply (receivers: LivingEntity) */
    public void m_20301_(int air) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getTicksFrozen (powder snow freeze) (receivers: LivingEntity) */
    public int m_146888_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setTicksFrozen (receivers: LivingEntity) */
    public void m_146917_(int ticks) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setSecondsOnFire */
    public void m_20254_(int seconds) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** clearFire */
    public void m_20095_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setNoGravity */
    public void m_20242_(boolean noGravity) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setInvisible (receivers: ArmorStand) */
    public void m_6842_(boolean invisible) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setSilent (receivers: ArmorStand) */
    public void m_20225_(boolean silent) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setInvulnerable (receivers: ArmorStand) */
    public void m_20331_(boolean invulnerable) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** hurt — apply damage; true if damage was taken */
    public boolean m_6469_(DamageSource source, float amount) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** distanceToSqr(Entity) [also used as method reference] */
    public double m_20280_(Entity other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** distanceTo(Entity) */
    public float m_20270_(Entity other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** distanceToSqr(x,y,z) (receivers: LivingEntity) */
    public double m_20275_(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** saveWithoutId — write entity NBT into tag, returns it */
    public CompoundTag m_20240_(CompoundTag tag) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** sendMessage (CommandSource; 1.18 only) */
    public void m_6352_(Component message, UUID sender) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getServer — null on client (receivers: ServerPlayer) */
    public MinecraftServer m_20194_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getHandSlots (receivers: LivingEntity) */
    public Iterable<ItemStack> m_6167_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getArmorSlots (receivers: LivingEntity) */
    public Iterable<ItemStack> m_6168_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** Forge (IForgeEntity): per-entity persistent NBT saved with the entity */
    public CompoundTag getPersistentData() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** tick — mixin method/INVOKE-target string on Isle of Berk dragon classes */
    public void m_8119_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
