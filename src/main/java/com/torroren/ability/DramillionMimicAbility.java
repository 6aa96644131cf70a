/*
 * Fires a Dramillion dragon's primary breath as an instant ray whose damage, status effects,
 * particles and sounds come from a MimicType, and lets the dragon copy that type from another
 * dragon that it or its rider is looking at. Copying casts a ray to find the nearest qualifying
 * entity, maps it to a type with typeFor, and writes the enum name into the dragon's persistent
 * data. Firing reads that name back through currentCopiedType. A shot is clipped against blocks,
 * draws a line or expanding-ring trail, damages the living entity nearest the start along the ray,
 * then spawns impact particles and, for explosive types, deals splash damage. The persistent-data
 * tag is the only state kept between calls.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Copy-and-mimic system for Dramillion dragons. Copying stores the looked-at dragon's element
 * so primary shots use that element's particles and effects.
 */
public final class DramillionMimicAbility {
    public static final int COPY_COOLDOWN_TICKS = 25;

    /**
     * Persistent-data key whose value is a MimicType constant name. If a constant is renamed,
     * values saved under the old name no longer parse, and currentCopiedType then falls back to
     * FIRE.
     */
    private static final String COPIED_TYPE_TAG = "TorroRenDramillionCopiedType";

    /**
     * Base ray length in blocks. fireBlast adds two blocks per tier, so tier 3 reaches 34 + 6 = 40
     * blocks.
     */
    private static final double RANGE = 34.0;
    /**
     * Padding for the shot's entity search box and the base miss tolerance in findLineTarget. Each
     * candidate's tolerance grows by 0.35 of its larger dimension.
     */
    private static final double HIT_RADIUS = 1.65;
    /**
     * The copy scan uses its own slightly longer reach and wider tolerance, so a dragon can be
     * selected a little beyond firing range.
     */
    private static final double COPY_SCAN_RANGE = 36.0;
    private static final double COPY_HIT_RADIUS = 1.8;
    private static final float BASE_DAMAGE = 6.0F;

    private DramillionMimicAbility() {
    }

    /**
     * True only when the entity's variant is listed by DramillionVariants and its registry id is
     * isleofberk:light_fury or isleofberk:deadly_nadder. typeFor uses this to recognise a
     * Dramillion as a copy source.
     */
    public static boolean isDramillion(Entity dragon) {
        return DramillionVariants.contains(DragonVariantNames.get(dragon))
                && (isLightFuryBase(dragon) || isDeadlyNadderBase(dragon));
    }

    public static boolean isDeadlyNadderBasedDramillion(Entity dragon) {
        return DramillionVariants.contains(DragonVariantNames.get(dragon)) && isDeadlyNadderBase(dragon);
    }

    /**
     * Runs only on a server level, and only when IsleOfBerkProjectileState allows a release. When
     * type is null, the type stored on the dragon is used.
     */
    public static void firePrimaryFlame(Entity dragon, Vec3 direction, Vec3 spawnPos, boolean playerControlled, MimicType type) {
        if (!(dragon.f_19853_ instanceof ServerLevel level) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // The tier is read before finishProjectileShot runs, so the shot uses the state as it was
        // when released. The floor of 1 means a reported tier of 0 still fires as tier 1.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);
        fireBlast(level, dragon, normalizeDirection(dragon, direction), spawnPos, tier,
                type == null ? currentCopiedType(dragon) : type);
    }

    /**
     * Unlike firePrimaryFlame, this skips the release check and finishProjectileShot, takes the
     * tier from the caller (raised to at least 1), and always uses the stored copied type.
     */
    public static void fireStoredPrimary(Entity dragon, Vec3 direction, Vec3 spawnPos, int tier) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        fireBlast(level, dragon, normalizeDirection(dragon, direction), spawnPos, Math.max(1, tier), currentCopiedType(dragon));
    }

    /**
     * When no dragon is found, the current type is stored again unchanged, but the copy particles
     * and sound still play. The returned type is always the one now stored.
     */
    public static MimicType copyLookedAtAbility(Entity dragon) {
        Entity looked = findLookedAtDragon(dragon);
        MimicType type = looked == null ? currentCopiedType(dragon) : typeFor(looked);
        storeCopiedType(dragon, type);
        playCopyEffect(dragon, type);
        return type;
    }

    /**
     * A null dragon, a null or blank stored value, or a name matching no constant all give FIRE,
     * so a missing or stale tag never throws.
     */
    public static MimicType currentCopiedType(Entity dragon) {
        if (dragon == null) {
            return MimicType.FIRE;
        }
        String value = dragon.getPersistentData().m_128461_(COPIED_TYPE_TAG);
        if (value == null || value.isBlank()) {
            return MimicType.FIRE;
        }
        try {
            return MimicType.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return MimicType.FIRE;
        }
    }

    /**
     * Saves the constant's name(), which is the exact form that valueOf in currentCopiedType
     * expects.
     */
    private static void storeCopiedType(Entity dragon, MimicType type) {
        if (dragon == null || type == null) {
            return;
        }
        dragon.getPersistentData().m_128359_(COPIED_TYPE_TAG, type.name());
    }

    private static void playCopyEffect(Entity dragon, MimicType type) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        // Particles and sound start 0.2 blocks below the eye position. Spread and counts are
        // fixed, and the pitch comes from the type's copyPitch.
        Vec3 pos = dragon.m_146892_().m_82520_(0.0, -0.20, 0.0);
        level.m_8767_(type.primaryParticle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 12, 0.35, 0.22, 0.35, 0.035);
        level.m_8767_(type.secondaryParticle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.28, 0.18, 0.28, 0.025);
        if (type.flameTrail) {
            level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.30, 0.20, 0.30, 0.030);
        }
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11887_, SoundSource.HOSTILE, 0.75F, type.copyPitch);
    }

    /**
     * Ring-trail types always start at the mouth and ignore spawnPos. Other types use spawnPos
     * when it is given and fall back to the mouth when it is null.
     */
    private static void fireBlast(ServerLevel level, Entity dragon, Vec3 dir, Vec3 spawnPos, int tier, MimicType type) {
        Vec3 start = usesExpandingRingTrail(type)
                ? mouthPosition(dragon, dir)
                : (spawnPos == null ? mouthPosition(dragon, dir) : spawnPos);
        // Example: at tier 2, range = 34 + 4 = 38 blocks.
        double range = RANGE + tier * 2.0;
        // SINGETAIL is handed off entirely to SingetailAbility with the raw spawnPos, which may be
        // null. It returns before the crosshair adjustment and the single-line trace, so the range
        // computed above is not used for it.
        if (type == MimicType.SINGETAIL) {
            SingetailAbility.fireCopiedMouthFireball(dragon, dir, spawnPos, tier);
            return;
        } else {
            // Before tracing, the aim is replaced by whatever riderCrosshairDirection returns for
            // this start point and range.
            dir = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, dir, range);
            fireSingleLine(level, dragon, start, dir, range, tier, type, true);
        }
    }

    /**
     * The block distance is found first, so the trail and the entity search both stop at the first
     * solid block. The impact point starts at that block end and moves to the hit entity's
     * mid-height only if an entity is found.
     */
    private static void fireSingleLine(ServerLevel level, Entity dragon, Vec3 start, Vec3 dir, double range, int tier, MimicType type, boolean playLaunchSound) {
        double distance = blockTravelDistance(level, dragon, start, dir, range);
        Vec3 impact = start.m_82549_(dir.m_82490_(distance));
        if (playLaunchSound) {
            playLaunchSound(level, start, type);
        }
        spawnTrail(level, start, dir, distance, tier, type);

        Entity target = findLineTarget(level, dragon, start, dir, distance);
        if (target != null) {
            impact = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            damageTarget(dragon, target, dir, tier, type);
        }
        spawnImpact(level, impact, tier, type);
        // damageArea does not exclude the directly hit target, so with explosive types that target
        // takes both the direct damage and the splash.
        if (type.explosive) {
            damageArea(level, dragon, impact, dir, tier, type);
        }
    }

    private static Entity findLookedAtDragon(Entity dragon) {
        Level level = dragon.f_19853_;
        // When m_146895_ returns an entity, that entity's eyes and look direction drive the scan.
        // Otherwise the dragon's own are used.
        Entity looker = dragon.m_146895_() == null ? dragon : dragon.m_146895_();
        Vec3 start = looker.m_146892_();
        Vec3 dir = normalizeDirection(dragon, looker.m_20154_());
        double distance = blockTravelDistance(level, dragon, start, dir, COPY_SCAN_RANGE);
        Vec3 end = start.m_82549_(dir.m_82490_(distance));
        AABB box = new AABB(start, end).m_82400_(COPY_HIT_RADIUS);
        // Candidates must be alive and living, must not be the dragon, must fail m_20365_ against
        // it, must not be in its m_20197_ list, and must have a registry id in the isleofberk
        // namespace. Only that mod's entities can therefore be copied.
        List<Entity> candidates = level.m_6249_(dragon, box,
                e -> e instanceof LivingEntity && e.m_6084_() && e != dragon && !e.m_20365_(dragon)
                        && !dragon.m_20197_().contains(e)
                        && entityId(e) != null && "isleofberk".equals(entityId(e).m_135827_()));

        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0, candidate.m_20206_() * 0.5, 0.0);
            Vec3 delta = center.m_82546_(start);
            // t is the candidate centre's distance along the ray. Example: with dir (0,0,1) and
            // the centre offset (1,0,10) from start, t = 10 and the miss distance is 1. For a
            // 2-by-3 entity the tolerance is 1.8 + 3 × 0.35 = 2.85, so it qualifies.
            double t = delta.m_82526_(dir);
            if (t < 0.0 || t > distance) {
                continue;
            }
            double missDistance = delta.m_82546_(dir.m_82490_(t)).m_82553_();
            double candidateRadius = COPY_HIT_RADIUS + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35;
            // Among qualifying candidates the smallest t wins. On an exact tie the candidate met
            // first is kept, because the comparison is strict.
            if (missDistance <= candidateRadius && t < bestT) {
                best = candidate;
                bestT = t;
            }
        }
        return best;
    }

    /**
     * The checks run in a fixed order and the first match wins, so an entity that passes several
     * predicates gets the earliest type. A null id, or an id that matches nothing, gives UNIQUE.
     */
    private static MimicType typeFor(Entity source) {
        ResourceLocation id = entityId(source);
        if (id == null) {
            return MimicType.UNIQUE;
        }
        String path = id.m_135815_();

        // Copying another Dramillion takes over that dragon's stored type rather than giving it a
        // type of its own. If it has none stored, the result is FIRE.
        if (isDramillion(source)) {
            return currentCopiedType(source);
        }
        if (SentinelAbility.isSentinel(source)) {
            return MimicType.SENTINEL_FIRE;
        }
        if (ScuttleclawAbility.isScuttleclaw(source)) {
            return MimicType.COPPER_FIRE;
        }
        if (SkrillknapperAbility.isSkrillknapper(source)) {
            return MimicType.SKRILLKNAPPER;
        }
        if (ShockjawAbility.isShockjaw(source)) {
            return MimicType.SHOCKJAW_ELECTRIC;
        }
        if (CrimsonGoregutterLavaAbility.isCrimsonGoregutter(source)
                || "gronckle".equals(path) || "hotburple".equals(path) || "magma_breather".equals(path)) {
            return MimicType.MAGMA;
        }
        if (FlightmareAbility.isFlightmare(source)) {
            return MimicType.PARALYSIS;
        }
        if (SnowWraithAbility.isSnowWraith(source)) {
            return MimicType.FROST;
        }
        if (WoollyHowlAbility.isWoollyHowl(source)) {
            return MimicType.WOOLLY_HAIL;
        }
        if (SongwingAbility.isSongwing(source)) {
            return MimicType.SOUND;
        }
        if (StormcutterAbility.isStormcutter(source)) {
            return MimicType.STORMCUTTER_TORNADO;
        }
        if (TimberjackAbility.isTimberjack(source)) {
            return MimicType.TIMBERJACK_EMBER;
        }
        if (PrickleboggleAbility.isPrickleboggle(source)) {
            return MimicType.FROST;
        }
        if (SandwraithAbility.isSandwraith(source)) {
            return MimicType.SAND;
        }
        if (ScauldronAbility.isScauldron(source)) {
            return MimicType.BOILING_WATER;
        }
        if (HelstrykeAbility.isHelstryke(source)) {
            return MimicType.HELSTRYKE_FIRE;
        }
        if (ChangewingAcidAbility.isChangewing(source) || DeathgripperAcidStingAbility.isDeathgripper(source)) {
            return MimicType.ACID;
        }
        if (RazorwhipAbility.isRazorwhip(source)) {
            return MimicType.RAZOR;
        }
        if (GraveknapperAbility.isGraveknapper(source)) {
            return MimicType.SCREAMING_FIRE;
        }
        if (ScreamingDeathAbility.isScreamingDeath(source)) {
            return MimicType.SCREAMING_FIRE;
        }
        if (WhisperingDeathAbility.isWhisperingDeath(source)) {
            return MimicType.WHISPERING_FIRE;
        }
        if (SnaptrapperAbility.isSnaptrapper(source)) {
            return MimicType.SNAPTRAPPER_MIST;
        }
        if (SingetailAbility.isSingetail(source)) {
            return MimicType.SINGETAIL;
        }
        // These path checks compare only the id path and ignore the namespace. They catch entities
        // that the ability predicates above did not match.
        if ("deadly_nadder".equals(path)) {
            return MimicType.MAGNESIUM;
        }
        if ("night_fury".equals(path) || "light_fury".equals(path) || "night_light".equals(path)) {
            return MimicType.PLASMA;
        }
        if ("razorwhip".equals(path)) {
            return MimicType.RAZOR;
        }
        if ("singetail".equals(path)) {
            return MimicType.SINGETAIL;
        }
        if ("monstrous_nightmare".equals(path) || "terrible_terror".equals(path) || "zippleback".equals(path)) {
            return MimicType.FIRE;
        }
        return MimicType.UNIQUE;
    }

    /**
     * Direct damage is type.damage + tier × type.damagePerTier. Example: FIRE at tier 3 gives 6 +
     * 3 × 2 = 12. Knockback uses the shot's horizontal direction times type.knockback, plus a
     * fixed upward push of type.lift.
     */
    private static void damageTarget(Entity attacker, Entity target, Vec3 dir, int tier, MimicType type) {
        DamageSource source = attacker instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19318_;
        target.m_6469_(source, type.damage + tier * type.damagePerTier);
        target.m_5997_(dir.f_82479_ * type.knockback, type.lift, dir.f_82481_ * type.knockback);
        target.f_19812_ = true;
        if (target instanceof LivingEntity living) {
            // A burning type sets fire for burnSeconds + tier. Example: MAGMA at tier 2 burns for
            // 6 + 2 = 8.
            if (type.burnSeconds > 0) {
                living.m_20254_(type.burnSeconds + tier);
            }
            if (type == MimicType.ACID) {
                // Effect durations are in ticks, and amplifiers count from 0. ACID moves to
                // amplifier 1 from tier 4 onward.
                living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 90 + tier * 20, tier >= 4 ? 1 : 0, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0, false, true, true));
            } else if (type == MimicType.BOILING_WATER) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 90 + tier * 10, 0, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + tier * 8, 1, false, true, true));
            } else if (type == MimicType.PARALYSIS) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80 + tier * 15, 7, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80 + tier * 15, 3, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 180 + tier * 20, 0, false, true, true));
            } else if (type == MimicType.RAZOR) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 1, false, true, true));
            } else if (type == MimicType.SHOCKJAW_ELECTRIC || type == MimicType.SKRILLKNAPPER) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + tier * 8, 3, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 70 + tier * 8, 1, false, true, true));
            } else if (type == MimicType.SNAPTRAPPER_MIST) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + tier * 8, 1, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + tier * 8, 0, false, true, true));
            } else if (type == MimicType.FROST) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 85 + tier * 10, 5, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 85 + tier * 10, 2, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 75 + tier * 8, 0, false, true, true));
                // The value read by m_146888_ is raised to at least 130 + tier × 10 and is never
                // lowered, so repeated hits do not shorten a larger existing value. WOOLLY_HAIL
                // below does the same with 145 + tier × 12.
                living.m_146917_(Math.max(living.m_146888_(), 130 + tier * 10));
            } else if (type == MimicType.WOOLLY_HAIL) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 95 + tier * 12, 4, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 90 + tier * 10, 2, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + tier * 8, 0, false, true, true));
                living.m_146917_(Math.max(living.m_146888_(), 145 + tier * 12));
            } else if (type == MimicType.SOUND) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 65 + tier * 8, 1, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70 + tier * 8, 0, false, true, true));
            } else if (type == MimicType.STORMCUTTER_TORNADO) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + tier * 8, 0, false, true, true));
            } else if (type == MimicType.TIMBERJACK_EMBER) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 75 + tier * 10, 2, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 75 + tier * 8, 0, false, true, true));
            } else if (type == MimicType.HELSTRYKE_FIRE) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70 + tier * 8, 0, false, true, true));
            } else if (type == MimicType.SAND) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 65 + tier * 8, 1, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 25 + tier * 4, 0, false, true, true));
            }
        }
    }

    /**
     * The splash radius grows by 0.25 per tier. Example: tier 3 gives 2.25 + 0.75 = 3.0. The query
     * box is a cube of that half-size, so entities in its corners can be farther away than the
     * radius.
     */
    private static void damageArea(ServerLevel level, Entity source, Vec3 center, Vec3 dir, int tier, MimicType type) {
        double radius = 2.25 + tier * 0.25;
        AABB box = new AABB(center, center).m_82400_(radius);
        List<Entity> targets = level.m_6249_(source, box, target -> isValidTarget(source, target));
        for (Entity target : targets) {
            // The distance is floored at 0.5. Falloff = max(0.25, 1 − d/(radius + 0.5)). Example:
            // d = 1.75 with radius 3.0 gives 0.5, so PLASMA at tier 3 deals (7 × 0.6 + 3) × 0.5 =
            // 3.6. Any entity in the box takes at least a quarter of the full splash.
            double targetDistance = Math.max(0.5, target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82554_(center));
            double falloff = Math.max(0.25, 1.0 - targetDistance / (radius + 0.5));
            DamageSource damageSource = source instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19318_;
            target.m_6469_(damageSource, (float) ((type.damage * 0.6F + tier) * falloff));
            // The extra 0.05 gives every splashed target some upward push, even when the falloff
            // is small.
            target.m_5997_(dir.f_82479_ * type.knockback * falloff, type.lift * falloff + 0.05, dir.f_82481_ * type.knockback * falloff);
            target.f_19812_ = true;
            // Splash burning ignores the tier and lasts burnSeconds − 1 seconds, but never less
            // than 2. Example: PLASMA's 3 gives 2.
            if (target instanceof LivingEntity living && type.burnSeconds > 0) {
                living.m_20254_(Math.max(2, type.burnSeconds - 1));
            }
        }
    }

    /**
     * Uses the same projection test as findLookedAtDragon, with HIT_RADIUS and isValidTarget.
     * Entities behind the start (t < 0) or past the block stop are skipped, and the candidate
     * nearest the start along the ray is returned.
     */
    private static Entity findLineTarget(Level level, Entity source, Vec3 start, Vec3 dir, double distance) {
        Vec3 end = start.m_82549_(dir.m_82490_(distance));
        AABB box = new AABB(start, end).m_82400_(HIT_RADIUS);
        List<Entity> candidates = level.m_6249_(source, box, entity -> isValidTarget(source, entity));
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0, candidate.m_20206_() * 0.5, 0.0);
            Vec3 delta = center.m_82546_(start);
            double t = delta.m_82526_(dir);
            if (t < 0.0 || t > distance) {
                continue;
            }
            double missDistance = delta.m_82546_(dir.m_82490_(t)).m_82553_();
            double candidateRadius = HIT_RADIUS + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35;
            if (missDistance <= candidateRadius && t < bestT) {
                best = candidate;
                bestT = t;
            }
        }
        return best;
    }

    /**
     * Accepts any living, alive entity other than the source that fails m_20365_ and is not in the
     * source's m_20197_ list. Unlike the copy scan, there is no namespace filter.
     */
    private static boolean isValidTarget(Entity source, Entity target) {
        return target instanceof LivingEntity && target.m_6084_() && target != source
                && !target.m_20365_(source) && !source.m_20197_().contains(target);
    }

    /**
     * Ring types are sent to their own renderer. Other types place a point every 0.6 blocks (0.85
     * for RAZOR), so a 34-block ray draws about 57 points. Primary particle counts rise with the
     * tier, and flame types add the extra particle on every second point.
     */
    private static void spawnTrail(ServerLevel level, Vec3 start, Vec3 dir, double distance, int tier, MimicType type) {
        if (usesExpandingRingTrail(type)) {
            spawnExpandingRingTrail(level, start, dir, distance, tier, type);
            return;
        }
        double step = type == MimicType.RAZOR ? 0.85 : 0.6;
        for (double traveled = 0.0; traveled <= distance; traveled += step) {
            Vec3 point = start.m_82549_(dir.m_82490_(traveled));
            level.m_8767_(type.primaryParticle, point.f_82479_, point.f_82480_, point.f_82481_, 2 + tier, 0.09, 0.09, 0.09, 0.018);
            level.m_8767_(type.secondaryParticle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.07, 0.07, 0.07, 0.012);
            if (type.flameTrail && (int) (traveled / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.08, 0.07, 0.08, 0.014);
            }
        }
    }

    /**
     * Rings lie in the plane spanned by right and up, which are both perpendicular to dir. Their
     * radius grows with distance up to a type-specific cap, and each ring is rotated 0.45 radians
     * per block travelled, which turns the rings into a spiral.
     */
    private static void spawnExpandingRingTrail(ServerLevel level, Vec3 start, Vec3 dir, double distance, int tier, MimicType type) {
        Vec3 right = perpendicular(dir);
        Vec3 up = ringVertical(dir, right);
        double step = type == MimicType.STORMCUTTER_TORNADO ? 0.72 : 0.78;
        double growthRate = type == MimicType.STORMCUTTER_TORNADO ? 0.105 : type == MimicType.SCREAMING_FIRE ? 0.060 : 0.050;
        double maxRadius = type == MimicType.STORMCUTTER_TORNADO ? 4.20 : type == MimicType.SCREAMING_FIRE ? 2.25 : 1.65;
        for (double traveled = 0.0; traveled <= distance; traveled += step) {
            Vec3 center = start.m_82549_(dir.m_82490_(traveled));
            // Example: STORMCUTTER_TORNADO at 20 blocks has radius 0.14 + min(4.2, 20 × 0.105) =
            // 2.24. The point count is round(2.24 × 6) = 13, kept within 6 to 22 (6 to 16 for
            // other types).
            double radius = 0.14 + Math.min(maxRadius, traveled * growthRate);
            double rotation = traveled * 0.45;
            int points = Math.max(6, Math.min(type == MimicType.STORMCUTTER_TORNADO ? 22 : 16, (int) Math.round(radius * 6.0)));
            for (int i = 0; i < points; i++) {
                double angle = rotation + Math.PI * 2.0 * i / points;
                // Scaling the vertical axis by 0.78 makes each ring slightly elliptical.
                Vec3 radial = right.m_82490_(Math.cos(angle) * radius).m_82549_(up.m_82490_(Math.sin(angle) * radius * 0.78));
                Vec3 point = center.m_82549_(radial);
                level.m_8767_(type.primaryParticle, point.f_82479_, point.f_82480_, point.f_82481_, 1 + tier / 3, 0.045, 0.045, 0.045, 0.014);
                // Adding the step index to i moves the accent points around the ring from one step
                // to the next. Secondary particles go on every fourth point and flame on every
                // fifth.
                if ((i + (int) (traveled / step)) % 4 == 0) {
                    level.m_8767_(type.secondaryParticle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.040, 0.035, 0.040, 0.008);
                }
                if (type.flameTrail && (i + (int) (traveled / step)) % 5 == 0) {
                    level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.040, 0.035, 0.040, 0.010);
                }
            }
        }
    }

    private static void spawnImpact(ServerLevel level, Vec3 impact, int tier, MimicType type) {
        // Primary and secondary particle counts grow by 3 and 2 per tier. Explosive types also get
        // a single f_123813_ particle and six f_123755_ particles.
        level.m_8767_(type.primaryParticle, impact.f_82479_, impact.f_82480_, impact.f_82481_, 12 + tier * 3, 0.34, 0.22, 0.34, 0.070);
        level.m_8767_(type.secondaryParticle, impact.f_82479_, impact.f_82480_, impact.f_82481_, 8 + tier * 2, 0.28, 0.18, 0.28, 0.040);
        if (type.flameTrail) {
            level.m_8767_(ParticleTypes.f_123744_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 8 + tier * 2, 0.28, 0.18, 0.28, 0.040);
        }
        if (type.explosive) {
            level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123755_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 6, 0.30, 0.20, 0.30, 0.025);
        }
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, type.impactSound, SoundSource.HOSTILE, 0.85F, type.impactPitch);
    }

    private static void playLaunchSound(ServerLevel level, Vec3 start, MimicType type) {
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, type.launchSound, SoundSource.HOSTILE, 1.0F, type.launchPitch);
        // Explosive types play a second, quieter and lower f_11874_ sound at the launch point.
        if (type.explosive) {
            level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE, 0.75F, 0.8F);
        }
    }

    /**
     * Traces against block collision shapes with fluids ignored, so the ray passes through water
     * and lava. A block hit closer than one block still gives a distance of 1.0, so point-blank
     * shots keep a short trail and search. With no hit, the full maxDistance is returned.
     */
    private static double blockTravelDistance(Level level, Entity source, Vec3 start, Vec3 dir, double maxDistance) {
        Vec3 end = start.m_82549_(dir.m_82490_(maxDistance));
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0, start.m_82554_(hit.m_82450_()));
        }
        return maxDistance;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 dir) {
        // The mouth point is 1.55 blocks ahead of the eye position along the firing direction.
        return dragon.m_146892_().m_82549_(dir.m_82490_(1.55));
    }

    /**
     * Fallbacks run in order: null becomes zero, a near-zero vector (m_82556_ below 1.0e-3)
     * becomes the dragon's look vector, and if that is also near zero the result is +Z. A
     * non-degenerate unit vector is always returned.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 dir) {
        if (dir == null) {
            dir = Vec3.f_82478_;
        }
        if (dir.m_82556_() < 1.0e-3) {
            dir = dragon.m_20154_();
        }
        if (dir.m_82556_() < 1.0e-3) {
            dir = new Vec3(0.0, 0.0, 1.0);
        }
        return dir.m_82541_();
    }

    private static Vec3 rotateHorizontal(Vec3 dir, double degrees) {
        double radians = Math.toRadians(degrees);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        return new Vec3(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_, dir.f_82479_ * sin + dir.f_82481_ * cos).m_82541_();
    }

    /**
     * Rotates the direction's horizontal part by 90° and drops the vertical, so (1,0,0) gives
     * (0,0,1). A straight up or down direction would give zero, so it falls back to +X.
     */
    private static Vec3 perpendicular(Vec3 dir) {
        Vec3 normalized = dir.m_82556_() < 1.0e-3 ? new Vec3(0.0, 0.0, 1.0) : dir.m_82541_();
        Vec3 right = new Vec3(-normalized.f_82481_, 0.0, normalized.f_82479_);
        if (right.m_82556_() < 1.0e-3) {
            right = new Vec3(1.0, 0.0, 0.0);
        }
        return right.m_82541_();
    }

    /**
     * Returns the unit cross product of dir and right. Example: dir (0,0,1) has right (−1,0,0) and
     * gives (0,−1,0). The sign only shifts where the ring pattern starts. When the result is near
     * zero it falls back to +Y.
     */
    private static Vec3 ringVertical(Vec3 dir, Vec3 rightUnit) {
        Vec3 normalized = dir.m_82556_() < 1.0e-3 ? new Vec3(0.0, 0.0, 1.0) : dir.m_82541_();
        Vec3 vertical = new Vec3(
                normalized.f_82480_ * rightUnit.f_82481_ - normalized.f_82481_ * rightUnit.f_82480_,
                normalized.f_82481_ * rightUnit.f_82479_ - normalized.f_82479_ * rightUnit.f_82481_,
                normalized.f_82479_ * rightUnit.f_82480_ - normalized.f_82480_ * rightUnit.f_82479_);
        if (vertical.m_82556_() < 1.0e-3) {
            vertical = new Vec3(0.0, 1.0, 0.0);
        }
        return vertical.m_82541_();
    }

    /**
     * These three types draw the ring trail and always fire from the mouth position.
     */
    private static boolean usesExpandingRingTrail(MimicType type) {
        return type == MimicType.STORMCUTTER_TORNADO
                || type == MimicType.TIMBERJACK_EMBER
                || type == MimicType.SCREAMING_FIRE;
    }

    private static boolean isLightFuryBase(Entity dragon) {
        ResourceLocation id = entityId(dragon);
        return id != null && "isleofberk".equals(id.m_135827_()) && "light_fury".equals(id.m_135815_());
    }

    private static boolean isDeadlyNadderBase(Entity dragon) {
        ResourceLocation id = entityId(dragon);
        return id != null && "isleofberk".equals(id.m_135827_()) && "deadly_nadder".equals(id.m_135815_());
    }

    /**
     * Looks up the registry key of the entity's type. A null entity returns null, which
     * isLightFuryBase, isDeadlyNadderBase and typeFor all handle.
     */
    private static ResourceLocation entityId(Entity entity) {
        return entity == null ? null : ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
    }

    /**
     * Each constant's arguments, in constructor order, are: base damage, damage per tier,
     * knockback, lift, burn seconds, explosive, flame trail, primary and secondary particle,
     * launch and impact sound, then launch, impact and copy pitch.
     */
    public enum MimicType {
        FIRE(6.0F, 2.0F, 0.36, 0.14, 4, false, true, ParticleTypes.f_123744_, ParticleTypes.f_123762_, SoundEvents.f_11705_, SoundEvents.f_11874_, 0.75F, 1.00F, 1.00F),
        SENTINEL_FIRE(6.4F, 2.15F, 0.42, 0.16, 5, false, true, ParticleTypes.f_123745_, ParticleTypes.f_123744_, SoundEvents.f_11705_, SoundEvents.f_11874_, 1.25F, 1.25F, 1.25F),
        MAGMA(7.0F, 2.5F, 0.46, 0.18, 6, false, true, ParticleTypes.f_123756_, ParticleTypes.f_123744_, SoundEvents.f_11705_, SoundEvents.f_12031_, 0.45F, 1.35F, 0.70F),
        SHOCKJAW_ELECTRIC(6.8F, 2.25F, 0.36, 0.14, 0, false, false, ParticleTypes.f_175830_, ParticleTypes.f_123810_, SoundEvents.f_12089_, SoundEvents.f_11985_, 1.35F, 1.65F, 1.45F),
        SKRILLKNAPPER(7.0F, 2.35F, 0.40, 0.14, 4, false, true, ParticleTypes.f_175830_, ParticleTypes.f_123744_, SoundEvents.f_12089_, SoundEvents.f_11874_, 1.25F, 0.85F, 1.35F),
        ACID(5.5F, 2.0F, 0.34, 0.12, 0, false, false, ParticleTypes.f_123753_, ParticleTypes.f_123771_, SoundEvents.f_12098_, SoundEvents.f_12391_, 0.65F, 0.75F, 1.40F),
        BOILING_WATER(6.0F, 2.0F, 0.38, 0.12, 0, false, false, ParticleTypes.f_123769_, ParticleTypes.f_123796_, SoundEvents.f_11917_, SoundEvents.f_12031_, 0.75F, 1.45F, 1.25F),
        PARALYSIS(4.5F, 1.45F, 0.22, 0.06, 0, false, false, ParticleTypes.f_123745_, ParticleTypes.f_123810_, SoundEvents.f_11737_, SoundEvents.f_11985_, 1.65F, 1.70F, 1.60F),
        FROST(6.2F, 1.85F, 0.30, 0.08, 0, false, false, ParticleTypes.f_175821_, ParticleTypes.f_123810_, SoundEvents.f_11705_, SoundEvents.f_11983_, 1.80F, 1.55F, 1.65F),
        WOOLLY_HAIL(7.2F, 2.10F, 0.36, 0.10, 0, true, false, ParticleTypes.f_175821_, ParticleTypes.f_123796_, SoundEvents.f_11705_, SoundEvents.f_11983_, 1.90F, 1.25F, 1.50F),
        SOUND(5.6F, 1.55F, 0.52, 0.16, 0, false, false, ParticleTypes.f_123758_, ParticleTypes.f_123759_, SoundEvents.f_144243_, SoundEvents.f_11985_, 0.95F, 1.55F, 1.45F),
        STORMCUTTER_TORNADO(6.8F, 2.15F, 0.46, 0.16, 7, false, true, ParticleTypes.f_123744_, ParticleTypes.f_123756_, SoundEvents.f_11705_, SoundEvents.f_11874_, 0.62F, 0.80F, 0.80F),
        TIMBERJACK_EMBER(6.8F, 2.20F, 0.42, 0.14, 8, false, true, ParticleTypes.f_123756_, ParticleTypes.f_123744_, SoundEvents.f_11705_, SoundEvents.f_11874_, 0.72F, 0.82F, 0.90F),
        HELSTRYKE_FIRE(6.8F, 2.15F, 0.46, 0.16, 7, false, true, ParticleTypes.f_123744_, ParticleTypes.f_123756_, SoundEvents.f_11705_, SoundEvents.f_11874_, 1.28F, 0.95F, 1.15F),
        PLASMA(7.0F, 2.35F, 0.58, 0.22, 3, true, false, ParticleTypes.f_123799_, ParticleTypes.f_123810_, SoundEvents.f_11705_, SoundEvents.f_11874_, 1.35F, 0.60F, 1.65F),
        MAGNESIUM(7.5F, 2.35F, 0.40, 0.14, 5, false, true, ParticleTypes.f_123744_, ParticleTypes.f_123810_, SoundEvents.f_11705_, SoundEvents.f_11874_, 1.20F, 0.90F, 1.25F),
        SAND(5.9F, 1.55F, 0.34, 0.12, 2, false, true, ParticleTypes.f_123796_, ParticleTypes.f_123744_, SoundEvents.f_11993_, SoundEvents.f_11995_, 0.65F, 0.72F, 0.90F),
        COPPER_FIRE(5.8F, 1.85F, 0.32, 0.12, 4, false, true, ParticleTypes.f_123748_, ParticleTypes.f_123744_, SoundEvents.f_11705_, SoundEvents.f_11874_, 1.35F, 1.45F, 1.35F),
        RAZOR(7.5F, 2.10F, 0.32, 0.10, 3, false, true, ParticleTypes.f_123797_, ParticleTypes.f_123796_, SoundEvents.f_11687_, SoundEvents.f_12317_, 1.15F, 0.85F, 1.45F),
        SNAPTRAPPER_MIST(5.8F, 1.90F, 0.26, 0.08, 5, false, true, ParticleTypes.f_123762_, ParticleTypes.f_123744_, SoundEvents.f_11705_, SoundEvents.f_11874_, 0.55F, 0.80F, 1.10F),
        SCREAMING_FIRE(8.0F, 2.50F, 0.52, 0.20, 7, true, true, ParticleTypes.f_123744_, ParticleTypes.f_123755_, SoundEvents.f_11705_, SoundEvents.f_11913_, 0.45F, 1.25F, 0.75F),
        WHISPERING_FIRE(6.0F, 1.95F, 0.38, 0.12, 5, true, true, ParticleTypes.f_123744_, ParticleTypes.f_123762_, SoundEvents.f_11705_, SoundEvents.f_11913_, 0.68F, 1.55F, 1.00F),
        SINGETAIL(5.0F, 1.80F, 0.38, 0.13, 4, false, true, ParticleTypes.f_123744_, ParticleTypes.f_123762_, SoundEvents.f_11705_, SoundEvents.f_11874_, 0.95F, 1.10F, 0.95F),
        UNIQUE(8.0F, 2.60F, 0.62, 0.26, 5, true, true, ParticleTypes.f_123799_, ParticleTypes.f_123744_, SoundEvents.f_11705_, SoundEvents.f_11874_, 0.65F, 0.70F, 0.55F);

        /**
         * Base direct damage. The splash uses 60% of it plus the tier.
         */
        private final float damage;
        private final float damagePerTier;
        private final double knockback;
        private final double lift;
        /**
         * Zero means no fire. Direct hits burn for this plus the tier, and splash hits for this
         * minus one, with a minimum of 2.
         */
        private final int burnSeconds;
        /**
         * Turns on splash damage, the extra impact particles and the second launch sound.
         */
        private final boolean explosive;
        /**
         * Adds the extra f_123744_ particle to the copy effect, the trail and the impact.
         */
        private final boolean flameTrail;
        private final ParticleOptions primaryParticle;
        private final ParticleOptions secondaryParticle;
        private final SoundEvent launchSound;
        private final SoundEvent impactSound;
        private final float launchPitch;
        private final float impactPitch;
        private final float copyPitch;

        MimicType(float damage, float damagePerTier, double knockback, double lift, int burnSeconds,
                  boolean explosive, boolean flameTrail, ParticleOptions primaryParticle,
                  ParticleOptions secondaryParticle, SoundEvent launchSound,
                  SoundEvent impactSound, float launchPitch, float impactPitch, float copyPitch) {
            this.damage = damage;
            this.damagePerTier = damagePerTier;
            this.knockback = knockback;
            this.lift = lift;
            this.burnSeconds = burnSeconds;
            this.explosive = explosive;
            this.flameTrail = flameTrail;
            this.primaryParticle = primaryParticle;
            this.secondaryParticle = secondaryParticle;
            this.launchSound = launchSound;
            this.impactSound = impactSound;
            this.launchPitch = launchPitch;
            this.impactPitch = impactPitch;
            this.copyPitch = copyPitch;
        }
    }
}
