/*
 * Runs server-side behaviour for Skrill-type dragons whose variant name is in ScauldronVariants: a
 * boiling-water blast, a swim dash and per-tick water upkeep. fireBoilingWaterBlast aims from a
 * point ahead of the eyes and shortens the beam at the first solid block. It then plays sounds and
 * a particle trail and damages the nearest target on the line, other targets along the path and
 * targets in a splash zone, all through damageBoilingTarget. The dash is started by beginSwimDash
 * and then driven each tick by tickSwimDash with a countdown the caller supplies. Breath fuel is
 * refilled by calling the dragon's own methods through reflection, with one static flag that
 * limits failure logging to a single warning.
 */
package com.torroren.ability;

import com.torroren.TorroRen;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class ScauldronAbility {
    /**
     * Tick counts for callers; nothing in this class reads these three constants.
     */
    public static final int WATER_BLAST_COOLDOWN_TICKS = 3;
    public static final int SWIM_DASH_TICKS = 30;
    public static final int SWIM_DASH_COOLDOWN_TICKS = 38;

    /**
     * Blast geometry is in blocks; BLAST_RANGE caps both the block clip and the direct-hit line
     * search, and the damage values are bases before the 1.35 Skrill multiplier.
     */
    private static final double BLAST_RANGE = 37.0D;
    private static final double BLAST_HIT_RADIUS = 2.35D;
    private static final double BLAST_SPLASH_RADIUS = 3.1D;
    private static final float BLAST_DIRECT_DAMAGE = 8.5F;
    private static final float BLAST_SPLASH_DAMAGE = 4.25F;
    /**
     * The dash uses full speed until ticksLeft reaches 4, then the lower carry speed for the rest.
     */
    private static final double SWIM_DASH_SPEED = 3.1D;
    private static final double SWIM_DASH_CARRY_SPEED = 2.05D;

    /**
     * Set after the first reflection failure so the warning is logged once for the lifetime of the
     * class; it is static, unsynchronized and shared by all dragons.
     */
    private static boolean warnedReflection;

    private ScauldronAbility() {
    }

    /**
     * True only when the entity type key is isleofberk:skrill and DragonVariantNames gives a name
     * that ScauldronVariants accepts; a null entity fails the first check, so the variant lookup
     * never runs.
     */
    public static boolean isScauldron(Entity dragon) {
        return isSkrillBase(dragon) && ScauldronVariants.contains(DragonVariantNames.get(dragon));
    }

    /**
     * Reads and writes go straight to IsleOfBerkAbilityState; this class keeps no copy of the
     * flag.
     */
    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Does nothing on a client level. The impact point starts at the block-limited end of the beam
     * and is replaced by the direct hit's body point, so the impact particles and the splash
     * centre follow whatever was hit. Path and splash damage both skip the direct hit, so it takes
     * damage once from this method.
     */
    public static void fireBoilingWaterBlast(Entity dragon, Vec3 direction, Vec3 origin) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        // The direction is normalized before the mouth point is placed 1.55 blocks along it, and
        // the rider crosshair adjustment then works from that mouth point.
        Vec3 fireDirection = normalizeDirection(dragon, direction);
        Vec3 mouth = mouthPosition(dragon, fireDirection);
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, mouth, fireDirection, BLAST_RANGE);
        // Example: a wall 12.4 blocks from the mouth gives travel 12.4; a wall closer than 1 block
        // still gives 1, and open air gives the full 37.
        double travel = blockTravelDistance(level, dragon, mouth, fireDirection, BLAST_RANGE);
        Vec3 impact = mouth.m_82549_(fireDirection.m_82490_(travel));

        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_11917_, SoundSource.HOSTILE, 1.0F, 0.75F);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_11778_, SoundSource.HOSTILE, 0.7F, 1.35F);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_12031_, SoundSource.HOSTILE, 0.35F, 1.65F);

        spawnBoilingTrail(level, mouth, fireDirection, travel);

        Entity directHit = findLineTarget(level, dragon, mouth, fireDirection, travel, BLAST_HIT_RADIUS);
        if (directHit != null) {
            // 0.52 of the target's height puts the impact a little above its middle, and the
            // splash box is centred there.
            impact = directHit.m_20182_().m_82520_(0.0D, directHit.m_20206_() * 0.52D, 0.0D);
            damageBoilingTarget(dragon, directHit, fireDirection, true);
        }

        damageBoilingPath(level, dragon, mouth, fireDirection, travel, directHit);
        spawnBoilingImpact(level, impact, directHit != null);
        damageBoilingSplash(level, dragon, impact, fireDirection, directHit);
    }

    public static void tickWaterAdaptation(LivingEntity dragon) {
        if (!isScauldron(dragon)) {
            return;
        }

        // Copies m_6062_() into m_20301_ every tick for the dragon and for each living passenger,
        // whether or not the water check passes.
        dragon.m_20301_(dragon.m_6062_());

        boolean wet = dragon.m_20072_();
        if (wet) {
            // Fuel refill and the 220-tick effect happen only while the dragon passes the water
            // check; adding the effect again each tick keeps its remaining time near 220.
            refillBreathFuel(dragon);
            dragon.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 220, 0, true, false, true));
        }

        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity living) {
                living.m_20301_(living.m_6062_());
                // A passenger gets the effect if either the dragon or the passenger itself passes
                // the water check.
                if (wet || living.m_20072_()) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 220, 0, true, false, true));
                }
            }
        }
    }

    public static boolean beginSwimDash(Entity dragon) {
        // Out of water the dash is refused: a small particle puff and a quiet sound mark the
        // refusal, and false reports it to the caller.
        if (!dragon.m_20072_()) {
            if (dragon.f_19853_ instanceof ServerLevel level) {
                Vec3 position = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
                level.m_8767_(ParticleTypes.f_123769_, position.f_82479_, position.f_82480_, position.f_82481_, 8, 0.45D, 0.18D, 0.45D, 0.03D);
                level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11917_, SoundSource.HOSTILE, 0.35F, 1.2F);
            }
            return false;
        }

        // The success sound and particles appear only on a server level, but true is returned on
        // either side once the water check passes.
        if (dragon.f_19853_ instanceof ServerLevel level) {
            Vec3 position = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
            level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11808_, SoundSource.HOSTILE, 0.9F, 0.78F);
            level.m_8767_(ParticleTypes.f_123795_, position.f_82479_, position.f_82480_, position.f_82481_, 26, 0.65D, 0.30D, 0.65D, 0.08D);
            level.m_8767_(ParticleTypes.f_123769_, position.f_82479_, position.f_82480_, position.f_82481_, 18, 0.55D, 0.22D, 0.55D, 0.06D);
        }
        return true;
    }

    /**
     * Sets the motion vector outright each tick instead of adding to it, so the dash keeps a
     * steady speed. The vertical part is scaled by 0.86, so at full speed a straight-up dash moves
     * 2.666 per tick against 3.1 level. Example: ticksLeft 5 uses 3.1, ticksLeft 4 uses 2.05.
     */
    public static void tickSwimDash(Entity dragon, int ticksLeft) {
        Vec3 direction = swimDirection(dragon);
        double speed = ticksLeft <= 4 ? SWIM_DASH_CARRY_SPEED : SWIM_DASH_SPEED;
        dragon.m_20334_(direction.f_82479_ * speed, direction.f_82480_ * (speed * 0.86D), direction.f_82481_ * speed);
        dragon.f_19812_ = true;

        if (dragon.f_19853_ instanceof ServerLevel level) {
            Vec3 position = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
            // Particles spawn 1.35 blocks behind the body centre, opposite the dash direction; the
            // second particle type appears only on even ticksLeft values, halving its rate.
            Vec3 tail = position.m_82546_(direction.m_82490_(1.35D));
            level.m_8767_(ParticleTypes.f_123795_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 10, 0.34D, 0.20D, 0.34D, 0.055D);
            if (ticksLeft % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123769_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 5, 0.26D, 0.12D, 0.26D, 0.035D);
            }
        }
    }

    /**
     * Only an unridden Mob in water with a live target qualifies. The bounds 25 and 324 are the
     * squares of 5 and 18. The nextInt(36) roll runs last and gives a 1 in 36 chance per call once
     * every other test passes.
     */
    public static boolean shouldAiStartDash(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null || !dragon.m_20072_()) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        double distance = target.m_20280_(dragon);
        return distance >= 25.0D && distance <= 324.0D && mob.m_142582_(target) && dragon.f_19853_.f_46441_.nextInt(36) == 0;
    }

    /**
     * Damage is the direct or splash base, times 1.35 against another isleofberk:skrill entity
     * (8.5 becomes 11.475, 4.25 becomes 5.7375). The push is the direction's horizontal part times
     * 0.42 plus a fixed 0.16 upward, so a direction scaled down by splash power pushes less. Only
     * living targets get the two effects; direct hits get longer durations (90 and 70 ticks) and
     * amplifier 1 on the second.
     */
    private static void damageBoilingTarget(Entity dragon, Entity target, Vec3 direction, boolean directHit) {
        DamageSource source = dragon instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19319_;
        float damage = directHit ? BLAST_DIRECT_DAMAGE : BLAST_SPLASH_DAMAGE;
        if (isSkrillBase(target)) {
            damage *= 1.35F;
        }

        target.m_6469_(source, damage);
        target.m_20095_();
        target.m_5997_(direction.f_82479_ * 0.42D, 0.16D, direction.f_82481_ * 0.42D);
        target.f_19812_ = true;

        if (target instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, directHit ? 90 : 55, 0, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, directHit ? 70 : 40, directHit ? 1 : 0, false, true, true));
        }
    }

    /**
     * Candidates come from a cube of half-size 3.1 around the impact, so its corners reach beyond
     * 3.1. Power falls from the centre: distance 1.8 gives 0.5, while 3.1 gives 0.139, raised to
     * the 0.25 floor; the 0.5 distance floor caps power near 0.861. Power scales only the push;
     * damage stays at the splash value.
     */
    private static void damageBoilingSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directHit) {
        AABB splash = new AABB(impact, impact).m_82400_(BLAST_SPLASH_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, splash, candidate -> isValidTarget(dragon, candidate));
        for (Entity target : targets) {
            if (target == directHit) {
                continue;
            }

            double distance = Math.max(0.5D, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82554_(impact));
            double power = Math.max(0.25D, 1.0D - distance / 3.6D);
            damageBoilingTarget(dragon, target, direction.m_82490_(power), false);
        }
    }

    /**
     * The box around the whole beam is padded by 3.25, then each candidate is projected onto the
     * beam: along is its distance from the start measured on the beam, and anything from 0.25
     * behind the mouth to 0.75 past the end is kept. Qualifying targets take direct-hit damage,
     * not splash damage, and may also be reached again by the splash.
     */
    private static void damageBoilingPath(ServerLevel level, Entity dragon, Vec3 start, Vec3 direction, double travel, Entity directHit) {
        Vec3 end = start.m_82549_(direction.m_82490_(travel));
        AABB pathBox = new AABB(start, end).m_82400_(3.25D);
        List<Entity> targets = level.m_6249_(dragon, pathBox, candidate -> isValidTarget(dragon, candidate));

        for (Entity target : targets) {
            if (target == directHit) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 fromStart = targetCenter.m_82546_(start);
            double along = fromStart.m_82526_(direction);
            if (along < -0.25D || along > travel + 0.75D) {
                continue;
            }

            // The stream widens slightly towards the far end
            double progress = Math.max(0.0D, Math.min(1.0D, along / Math.max(1.0D, travel)));
            // Example: travel 20 and along 10 give progress 0.5 and allowedRadius 2.575; a target
            // whose larger box dimension is 1.8 adds 0.684, so it is hit when its centre lies
            // within 3.259 of the beam line.
            double allowedRadius = BLAST_HIT_RADIUS + progress * 0.45D;
            // Removing the projected part leaves the offset from the beam line, whose length is
            // the perpendicular distance.
            double distance = fromStart.m_82546_(direction.m_82490_(along)).m_82553_();
            double targetRadius = Math.max(target.m_20205_(), target.m_20206_()) * 0.38D;
            if (distance <= allowedRadius + targetRadius) {
                damageBoilingTarget(dragon, target, direction, true);
            }
        }
    }

    /**
     * Chooses the candidate reached first along the beam, not the one nearest the line, so the
     * first body in the way becomes the direct hit. The 0.35 size term widens the hit zone for
     * large bodies, and candidates behind the start or past range are ignored.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range, double radius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB box = new AABB(start, end).m_82400_(radius);
        Entity best = null;
        double bestScore = Double.MAX_VALUE;

        for (Entity target : level.m_6249_(dragon, box, candidate -> isValidTarget(dragon, candidate))) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 toTarget = targetCenter.m_82546_(start);
            double along = toTarget.m_82526_(direction);
            if (along < 0.0D || along > range) {
                continue;
            }

            double distance = toTarget.m_82546_(direction.m_82490_(along)).m_82553_();
            double allowedRadius = radius + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D;
            if (distance <= allowedRadius && along < bestScore) {
                best = target;
                bestScore = along;
            }
        }
        return best;
    }

    /**
     * Rejects non-living and dead entities, the dragon itself, its passengers, and any entity for
     * which m_20365_(dragon) is true.
     */
    private static boolean isValidTarget(Entity dragon, Entity candidate) {
        return candidate instanceof LivingEntity
                && candidate.m_6084_()
                && candidate != dragon
                && !candidate.m_20365_(dragon)
                && !dragon.m_20197_().contains(candidate);
    }

    private static void spawnBoilingTrail(ServerLevel level, Vec3 start, Vec3 direction, double travel) {
        // perpendicular always returns y = 0, so side is horizontal; up is at right angles to both
        // side and the travel direction.
        Vec3 side = perpendicular(direction);
        Vec3 up = side.m_82537_(direction).m_82541_();
        double step = 0.42D;

        // Samples every 0.42 blocks from the mouth up to travel, so a full 37-block beam has about
        // 89 points; the sine and cosine of distance times 1.45 move each point up to 0.17
        // sideways and 0.10 along up.
        for (double distance = 0.0D; distance <= travel; distance += step) {
            double wave = distance * 1.45D;
            Vec3 offset = side.m_82490_(Math.sin(wave) * 0.17D).m_82549_(up.m_82490_(Math.cos(wave) * 0.10D));
            Vec3 point = start.m_82549_(direction.m_82490_(distance)).m_82549_(offset);
            level.m_8767_(ParticleTypes.f_123769_, point.f_82479_, point.f_82480_, point.f_82481_, 4, 0.08D, 0.06D, 0.08D, 0.018D);
            level.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.07D, 0.05D, 0.07D, 0.006D);
            // The third particle type is added about every third sample, using the sample index
            // recovered from distance.
            if ((int) (distance / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123795_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.04D, 0.04D, 0.04D, 0.008D);
            }
        }
    }

    /**
     * A direct hit roughly doubles each particle count and raises the sound volume from 0.45 to
     * 0.75.
     */
    private static void spawnBoilingImpact(ServerLevel level, Vec3 impact, boolean directHit) {
        level.m_8767_(ParticleTypes.f_123769_, impact.f_82479_, impact.f_82480_, impact.f_82481_, directHit ? 34 : 18, 0.42D, 0.24D, 0.42D, 0.08D);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_, impact.f_82481_, directHit ? 22 : 10, 0.35D, 0.20D, 0.35D, 0.035D);
        level.m_8767_(ParticleTypes.f_123759_, impact.f_82479_, impact.f_82480_, impact.f_82481_, directHit ? 8 : 4, 0.20D, 0.12D, 0.20D, 0.020D);
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_12031_, SoundSource.HOSTILE, directHit ? 0.75F : 0.45F, 1.55F);
    }

    /**
     * Clips against block colliders only, with fluids ignored, so water does not stop the beam;
     * entities do not shorten it here either.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(hit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // 1.55 blocks ahead of the eye position along the aim, lowered by 0.06.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.55D)).m_82520_(0.0D, -0.06D, 0.0D);
    }

    /**
     * Priority: the rider's look vector, then the vector to a live target's point at 0.45 of its
     * height, then the dragon's own look vector.
     */
    private static Vec3 swimDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return normalizeDirection(dragon, rider.m_20154_());
        }
        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return normalizeDirection(dragon, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D).m_82546_(dragon.m_20182_()));
        }
        return normalizeDirection(dragon, dragon.m_20154_());
    }

    /**
     * Null or near-zero input (squared length under 0.001) falls back to the dragon's look vector,
     * then to +Z, so the result is a unit vector.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 normalized = direction == null ? Vec3.f_82478_ : direction;
        if (normalized.m_82556_() < 0.001D) {
            normalized = dragon.m_20154_();
        }
        if (normalized.m_82556_() < 0.001D) {
            normalized = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return normalized.m_82541_();
    }

    /**
     * Turning the horizontal part 90 degrees about Y gives (-z, 0, x), for example (1, 0, 0)
     * becomes (0, 0, 1); a vertical direction has no horizontal part, so +X is used instead.
     */
    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 side = new Vec3(-normalized.f_82481_, 0.0D, normalized.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    /**
     * Both calls go through reflection; a missing method or any failure yields max fuel 0, so
     * nothing is written.
     */
    private static void refillBreathFuel(Entity dragon) {
        int maxFuel = invokeInt(dragon, "getMaxFuel", 0);
        if (maxFuel > 0) {
            invokeVoid(dragon, "setRemainingFuel", new Class<?>[]{int.class}, maxFuel);
        }
    }

    private static int invokeInt(Entity dragon, String methodName, int fallback) {
        Object value = invoke(dragon, methodName, new Class<?>[0]);
        return value instanceof Number number ? number.intValue() : fallback;
    }

    private static void invokeVoid(Entity dragon, String methodName, Class<?>[] parameterTypes, Object... args) {
        invoke(dragon, methodName, parameterTypes, args);
    }

    /**
     * Returns the method's result, or null both on failure and for void methods; only the first
     * failure of any kind is logged with its exception, and later ones are silent.
     */
    private static Object invoke(Entity dragon, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = findMethod(dragon.getClass(), methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(dragon, args);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!warnedReflection) {
                warnedReflection = true;
                TorroRen.LOGGER.warn("Unable to access Isle of Berk Scauldron breath fuel state", exception);
            }
            return null;
        }
    }

    /**
     * Walks the superclass chain with getDeclaredMethod so private or protected methods declared
     * on a parent class are found; interfaces are not searched.
     */
    private static Method findMethod(Class<?> type, String methodName, Class<?>[] parameterTypes) throws NoSuchMethodException {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Compares the registry key of the entity's type with namespace isleofberk and path skrill; a
     * type with no key gives false.
     */
    private static boolean isSkrillBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return key != null && "isleofberk".equals(key.m_135827_()) && "skrill".equals(key.m_135815_());
    }
}
