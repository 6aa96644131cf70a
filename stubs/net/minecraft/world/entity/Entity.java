// Stand-in for net.minecraft.world.entity.Entity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity implements CommandSource, Nameable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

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

    private final EntityType<?> type;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid;
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround, noGravity, invisible, silent, invulnerable, removed;
    private int fireTicks, airSupply = 300, ticksFrozen;
    private String customName;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.uuid = level != null ? level.newUUID() : UUID.randomUUID();
    }

    /** tick — mixin method/INVOKE-target string on Isle of Berk dragon classes */
    public void m_8119_() {
        f_19797_++;
        baseTick();
        if (vehicle != null && vehicle.removed) stopRiding();
        if (vehicle != null) vehicle.positionRider(this);
        else moveStep();
        for (Entity passenger : passengers) positionRider(passenger);
    }

    /** per-tick upkeep before moving: fire, freezing */
    protected void baseTick() {
        if (fireTicks > 0) {
            if (m_20072_()) fireTicks = 0;
            else {
                if (fireTicks % 20 == 0) m_6469_(DamageSource.f_19307_, 1.0F);
                fireTicks--;
            }
        }
        if (m_20077_()) {
            m_20254_(15);
            m_6469_(DamageSource.LAVA, 4.0F);
        }
        if (ticksFrozen > 0) ticksFrozen = Math.max(0, ticksFrozen - 2);
    }

    /** movement of an entity that rides nothing: the plain physics step */
    protected void moveStep() {
        physicsStep();
    }

    /** gravity, a move that lands on the feet block, then friction */
    protected void physicsStep() {
        double my = motion.f_82480_;
        if (!noGravity) my = (my - 0.08) * 0.98;
        Vec3 moved = moveAndCollide(motion.f_82479_, my, motion.f_82481_);
        double friction = onGround ? 0.6 : 0.91;
        motion = new Vec3(moved.f_82479_ * friction, moved.f_82480_, moved.f_82481_ * friction);
    }

    /** moves by the given motion: a wall stops the horizontal part, the feet land on a block; returns the motion left */
    protected Vec3 moveAndCollide(double mx, double my, double mz) {
        f_19862_ = false;
        f_19863_ = false;
        double nx = x + mx, ny = y + my, nz = z + mz;
        boolean landed = false;
        if (!f_19794_) {
            if (blocksAt(nx, y + 0.01, nz)) {
                f_19862_ = true;
                nx = x;
                nz = z;
                mx = 0;
                mz = 0;
            }
            if (my <= 0) {
                for (int b = (int) Math.floor(y - 1.0E-7); b + 1 >= ny - 1.0E-7; b--) {
                    if (b + 1 <= y + 1.0E-7 && blocksAt(nx, b + 0.5, nz)) {
                        ny = b + 1;
                        my = 0;
                        landed = true;
                        break;
                    }
                }
            }
        }
        if (ny < y) f_19789_ += (float) (y - ny);
        f_19863_ = landed;
        onGround = landed;
        setPos(nx, ny, nz);
        if (landed) {
            float fell = f_19789_;
            f_19789_ = 0;
            if (fell > 0) onLanded(fell);
        }
        return new Vec3(mx, my, mz);
    }

    /** whether the block containing this point has a collision shape */
    protected boolean blocksAt(double px, double py, double pz) {
        BlockPos pos = new BlockPos(px, py, pz);
        return !f_19853_.m_8055_(pos).m_60812_(f_19853_, pos).m_83281_();
    }

    /** called after landing with the distance fallen */
    protected void onLanded(float fallDistance) {
    }

    /** where a passenger sits on this entity */
    public void positionRider(Entity passenger) {
        passenger.setPos(x, y + m_20206_() * 0.75, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public boolean startRiding(Entity vehicle) {
        if (vehicle == null || vehicle == this || vehicle == this.vehicle || vehicle.getRootVehicle() == this) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
        setPos(old.x, old.y + old.m_20206_(), old.z);
    }

    /** the bottom-most vehicle of this entity's stack (itself when riding nothing) */
    public Entity getRootVehicle() {
        Entity e = this;
        while (e.vehicle != null) e = e.vehicle;
        return e;
    }

    public boolean isRemoved() { return removed; }

    /** e.g. {@code #12 isleofberk:night_fury}, used in logs */
    public String describe() {
        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(type);
        return "#" + id + " " + (key == null ? getClass().getSimpleName() : key.toString());
    }

    /** position as "x y z" for journal lines */
    public String posText() { return Level.at(x, y, z); }

    /** display name: the custom name or the type's path */
    public String getName() {
        if (customName != null) return customName;
        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(type);
        return key == null ? getClass().getSimpleName() : key.m_135815_();
    }

    public void setCustomName(String name) { this.customName = name; }

    /** extra keys subclasses write into the saved NBT */
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public boolean isOnFire() { return fireTicks > 0; }

    public int getRemainingFireTicks() { return fireTicks; }

    public boolean isNoGravity() { return noGravity; }

    public boolean isInvulnerable() { return invulnerable; }

    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** getId — runtime numeric id */
    public int m_142049_() { return id; }
    /** getUUID */
    public UUID m_142081_() { return uuid; }
    /** isAlive */
    public boolean m_6084_() { return !removed; }
    /** isRemoved */
    public boolean m_146910_() { return removed; }
    /** discard — remove from world (the level drops it and records "- describe") */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        for (Entity passenger : new ArrayList<>(passengers)) passenger.stopRiding();
        stopRiding();
    }
    /** getX */
    public double m_20185_() { return x; }
    /** getY */
    public double m_20186_() { return y; }
    /** getZ */
    public double m_20189_() { return z; }
    /** eye height above the feet */
    protected float eyeHeight() { return m_20206_() * 0.85F; }
    /** getEyeY */
    public double m_20188_() { return y + eyeHeight(); }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /** getLookAngle — unit view vector */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    /** blockPosition */
    public BlockPos m_142538_() { return new BlockPos(x, y, z); }
    /** getBoundingBox */
    public AABB m_142469_() {
        double hw = m_20205_() / 2.0;
        return new AABB(new Vec3(x - hw, y, z - hw), new Vec3(x + hw, y + m_20206_(), z + hw));
    }
    /** getBbWidth */
    public float m_20205_() { return type.getWidth(); }
    /** getBbHeight */
    public float m_20206_() { return type.getHeight(); }
    /** getYRot */
    public float m_146908_() { return yRot; }
    /** getXRot */
    public float m_146909_() { return xRot; }
    /** setYRot (receivers: LivingEntity) */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /** setXRot (receivers: LivingEntity) */
    public void m_146926_(float xRot) { this.xRot = xRot; }
    /** getDeltaMovement — velocity */
    public Vec3 m_20184_() { return motion; }
    /** setDeltaMovement(Vec3) */
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    /** setDeltaMovement(x,y,z) */
    public void m_20334_(double x, double y, double z) { this.motion = new Vec3(x, y, z); }
    /** push — add to velocity */
    public void m_5997_(double x, double y, double z) {
        motion = motion.m_82520_(x, y, z);
        f_19812_ = true;
    }
    /** moveTo(x,y,z) — teleport keeping rotation (receivers: LightningBolt) */
    public void m_6027_(double x, double y, double z) { setPos(x, y, z); }
    /** moveTo(x,y,z,yRot,xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }
    /** getVehicle — entity being ridden, null if none */
    public Entity m_20202_() { return vehicle; }
    /** getFirstPassenger — first rider or null (1.17+) */
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    /** getPassengers */
    public List<Entity> m_20197_() { return Collections.unmodifiableList(new ArrayList<>(passengers)); }
    /** isPassengerOfSameVehicle: both share the same root vehicle */
    public boolean m_20365_(Entity other) { return other != null && getRootVehicle() == other.getRootVehicle(); }
    /** isAlliedTo — same team (no teams here: only itself) */
    public boolean m_7307_(Entity other) { return other == this; }
    /** fluid at the given height above the feet */
    private FluidState fluidAt(double dy) { return f_19853_.m_6425_(new BlockPos(x, y + dy, z)); }
    /** isInWaterOrBubble */
    public boolean m_20072_() { return fluidAt(0.01).m_205070_(FluidTags.f_13131_); }
    /** isInLava (the only other fluid) */
    public boolean m_20077_() {
        FluidState fluid = fluidAt(0.01);
        return !fluid.m_76178_() && !fluid.m_205070_(FluidTags.f_13131_);
    }
    /** whether the eyes are in water */
    public boolean isEyeInWater() { return fluidAt(eyeHeight()).m_205070_(FluidTags.f_13131_); }
    /** isOnGround */
    public boolean m_20096_() { return onGround; }
    /** isSpectator (no spectator mode here) */
    public boolean m_5833_() { return false; }
    /** hasCustomName (from Nameable) */
    public boolean m_8077_() { return customName != null; }
    /** getAirSupply (receivers: LivingEntity) */
    public int m_20146_() { return airSupply; }
    /** getMaxAirSupply (receivers: LivingEntity) */
    public int m_6062_() { return 300; }
    /** setAirSupply (receivers: LivingEntity) */
    public void m_20301_(int air) { this.airSupply = air; }
    /** getTicksFrozen (powder snow freeze) (receivers: LivingEntity) */
    public int m_146888_() { return ticksFrozen; }
    /** setTicksFrozen (receivers: LivingEntity) */
    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }
    /** setSecondsOnFire */
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    /** clearFire */
    public void m_20095_() { fireTicks = 0; }
    /** setNoGravity */
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    /** setInvisible (receivers: ArmorStand) */
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    /** setSilent (receivers: ArmorStand) */
    public void m_20225_(boolean silent) { this.silent = silent; }
    /** setInvulnerable (receivers: ArmorStand) */
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    /** hurt — plain entities take no damage */
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /** distanceToSqr(Entity) [also used as method reference] */
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    /** distanceTo(Entity) */
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    /** distanceToSqr(x,y,z) (receivers: LivingEntity) */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    /** saveWithoutId — write entity NBT into tag, returns it */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        CompoundTag pos = new CompoundTag();
        pos.m_128347_("X", x);
        pos.m_128347_("Y", y);
        pos.m_128347_("Z", z);
        tag.put("Pos", pos);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128405_("Fire", fireTicks);
        tag.m_128405_("Air", airSupply);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (invulnerable) tag.m_128379_("Invulnerable", true);
        if (silent) tag.m_128379_("Silent", true);
        if (customName != null) tag.m_128359_("CustomName", customName);
        if (this instanceof LivingEntity living) tag.m_128350_("Health", living.m_21223_());
        addAdditionalSaveData(tag);
        tag.put("ForgeData", persistentData);
        return tag;
    }
    /** sendMessage (CommandSource; 1.18 only): plain entities ignore chat */
    public void m_6352_(Component message, UUID sender) { }
    /** getServer — the server of a server level, else null */
    public MinecraftServer m_20194_() { return f_19853_ instanceof ServerLevel serverLevel ? serverLevel.getServer() : null; }
    /** getHandSlots (receivers: LivingEntity) */
    public Iterable<ItemStack> m_6167_() { return List.of(); }
    /** getArmorSlots (receivers: LivingEntity) */
    public Iterable<ItemStack> m_6168_() { return List.of(); }
    /** Forge (IForgeEntity): per-entity persistent NBT saved with the entity */
    public CompoundTag getPersistentData() { return persistentData; }

    @Override
    public String toString() { return describe() + " at " + posText(); }
}
