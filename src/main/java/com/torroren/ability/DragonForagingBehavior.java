/*
 * Runs a foraging routine for dragon entities, one step per call to tickForaging. Each call looks
 * up a HuntProfile from the entity's registry id and then takes one path: it continues a surfacing
 * phase, advances a stored hunt, counts down a cooldown, or, on a staggered search tick and after
 * a random roll, scans for the nearest prey and records a HuntState. All per-dragon state lives in
 * three static maps keyed by the hunter's UUID, and all three entries are dropped once the entity
 * no longer qualifies. Fish hunts push velocity toward the prey, while land hunts path to the prey
 * and bite on an interval. Block scans, entity scans and navigation calls are each rationed
 * through DragonWildBehaviorBudget.
 */
package com.torroren.ability;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class DragonForagingBehavior {
    /**
     * Each entity gets one search slot per 80 values of its own f_19797_ counter, offset by its
     * UUID hash. For example, a hash of -7 gives floorMod 73, so that entity searches only when
     * f_19797_ % 80 == 73, and dragons do not all scan on the same value.
     */
    private static final int SEARCH_INTERVAL_TICKS = 80;
    /**
     * This is added to the level's m_46467_ game time when a hunt starts, giving
     * HuntState.expiresAt. Both fish profiles use 280 and every land profile uses the 360 below.
     */
    private static final int ACTIVE_HUNT_TIMEOUT_TICKS = 280;
    private static final int LAND_HUNT_TIMEOUT_TICKS = 360;
    /**
     * This is the number of calls that SURFACE_RECOVERY counts down, and it only lasts while the
     * entity's m_20072_ stays true.
     */
    private static final int FISH_RECOVERY_TICKS = 75;
    /**
     * After a successful hunt, stopHunt adds nextInt(500) to this value, so the cooldown lands
     * anywhere from 900 to 1399 calls.
     */
    private static final int HUNT_COOLDOWN_TICKS = 900;
    private static final int FAILED_SEARCH_COOLDOWN_TICKS = 280;
    /**
     * findNearestWater samples a circle of this radius on every layer within plus or minus
     * WATER_SEARCH_Y blocks.
     */
    private static final int WATER_SEARCH_RADIUS = 28;
    private static final int WATER_SEARCH_Y = 12;

    /**
     * Holds at most one hunt per hunter. stopHunt removes the entry, and the caller then sets a
     * cooldown in the same step.
     */
    private static final Map<UUID, HuntState> ACTIVE_HUNTS = new ConcurrentHashMap<>();
    /**
     * While the value is positive, tickForaging lowers it by one per call. The entry is removed
     * once it reaches zero.
     */
    private static final Map<UUID, Integer> COOLDOWNS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SURFACE_RECOVERY = new ConcurrentHashMap<>();

    private DragonForagingBehavior() {
    }

    /**
     * The order of checks matters here. Surface recovery blocks everything else, an active hunt
     * comes before the combat check, and the cooldown only counts down when there is no hunt and
     * no unrelated target.
     */
    public static void tickForaging(LivingEntity entity) {
        if (entity.f_19853_.f_46443_) {
            return;
        }
        HuntProfile profile = profileFor(entity);
        UUID entityId = entity.m_142081_();
        // Clearing every map here stops stale hunts or cooldowns from resuming if the entity
        // qualifies again later.
        if (profile == null || !canForage(entity)) {
            ACTIVE_HUNTS.remove(entityId);
            COOLDOWNS.remove(entityId);
            SURFACE_RECOVERY.remove(entityId);
            return;
        }
        // canForage already rejects anything that is not a Mob, so this check only serves to bind
        // mob.
        if (!(entity instanceof Mob mob)) {
            return;
        }
        if (tickSurfaceRecovery(entity, mob, profile)) {
            return;
        }
        HuntState active = ACTIVE_HUNTS.get(entityId);
        // When tickActiveHunt ends a hunt it returns false, and execution falls through. stopHunt
        // has just stored a cooldown, so the check below already lowers it by one in this same
        // call.
        if (active != null && tickActiveHunt(entity, mob, active)) {
            return;
        }
        // While this holds, the cooldown does not count down and no search starts.
        if (hasRealCombatTarget(mob)) {
            return;
        }
        int cooldown = COOLDOWNS.getOrDefault(entityId, 0);
        if (cooldown > 0) {
            COOLDOWNS.put(entityId, cooldown - 1);
            return;
        }
        COOLDOWNS.remove(entityId);
        if (entity.f_19797_ % SEARCH_INTERVAL_TICKS != Math.floorMod(entityId.hashCode(), SEARCH_INTERVAL_TICKS)) {
            return;
        }
        // nextInt(startChance) must return 0, so the odds are one in startChance. CHICKEN with a
        // value of 4 starts on 25% of its search slots.
        if (entity.f_19853_.f_46441_.nextInt(profile.startChance) != 0) {
            return;
        }
        // A refused budget claim sets no cooldown, so the entity simply retries at its next search
        // slot, 80 counter values later.
        if (!claimExpensiveScan(entity.f_19853_)) {
            return;
        }
        if (DragonEcologyBehavior.isFemaleGuardingYoung(entity)) {
            COOLDOWNS.put(entityId, FAILED_SEARCH_COOLDOWN_TICKS);
            return;
        }
        LivingEntity prey = findPrey(entity, profile);
        if (prey == null) {
            // A fish hunter that finds no prey needs a second scan claim before it heads for
            // water. The failed-search cooldown is stored either way.
            if (profile.fishHunter && claimExpensiveScan(entity.f_19853_)) {
                moveTowardWater(mob, profile);
            }
            COOLDOWNS.put(entityId, FAILED_SEARCH_COOLDOWN_TICKS);
            return;
        }
        // nextStrikeAt starts at 0, so the first land bite is not delayed once the hunter is in
        // reach.
        ACTIVE_HUNTS.put(entityId, new HuntState(profile, prey.m_142081_(), entity.f_19853_.m_46467_() + profile.timeoutTicks));
    }

    /**
     * Returns true only while it is using up a recovery call, which makes tickForaging skip
     * everything else. Land and tidal profiles never keep an entry. An entry is also dropped when
     * its count is used up or when m_20072_ turns false.
     */
    private static boolean tickSurfaceRecovery(LivingEntity entity, Mob mob, HuntProfile profile) {
        if (!profile.fishHunter || profile.tidal) {
            SURFACE_RECOVERY.remove(entity.m_142081_());
            return false;
        }
        int remaining = SURFACE_RECOVERY.getOrDefault(entity.m_142081_(), 0);
        if (remaining <= 0) {
            SURFACE_RECOVERY.remove(entity.m_142081_());
            return false;
        }
        if (!entity.m_20072_()) {
            SURFACE_RECOVERY.remove(entity.m_142081_());
            return false;
        }
        surfaceFromWater(entity, mob);
        SURFACE_RECOVERY.put(entity.m_142081_(), remaining - 1);
        return true;
    }

    /**
     * A hunt ends with the failed cooldown if the UUID lookup finds no LivingEntity, if the prey
     * fails m_6084_, if game time passes expiresAt, or if the squared distance exceeds
     * abandonDistance squared (42 gives 1764). A return of true ends this call's work in
     * tickForaging.
     */
    private static boolean tickActiveHunt(LivingEntity entity, Mob mob, HuntState state) {
        // Off a ServerLevel the hunt is dropped without any cooldown.
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            ACTIVE_HUNTS.remove(entity.m_142081_());
            return false;
        }
        Entity raw = level.m_8791_(state.preyId);
        if (!(raw instanceof LivingEntity prey) || !prey.m_6084_() || level.m_46467_() > state.expiresAt
                || entity.m_20280_(prey) > state.profile.abandonDistance * state.profile.abandonDistance) {
            stopHunt(entity, state.profile, false);
            return false;
        }
        if (hasRealCombatTarget(mob)) {
            stopHunt(entity, state.profile, false);
            return false;
        }
        if (state.profile.fishHunter) {
            tickFishHunt(entity, mob, prey, state);
        } else {
            tickLandHunt(entity, mob, prey, state);
        }
        return true;
    }

    private static void tickFishHunt(LivingEntity entity, Mob mob, LivingEntity prey, HuntState state) {
        // This matches findPrey, which only hands fish hunters prey whose m_20072_ is true.
        if (!prey.m_20072_()) {
            stopHunt(entity, state.profile, false);
            return;
        }
        // For a non-tidal hunter, the threshold is the larger of 45 and m_6062_/3. For example,
        // 300 gives 100, while 90 gives 45. Falling below it aborts the hunt and queues recovery.
        if (!state.profile.tidal && entity.m_20072_() && entity.m_20146_() < Math.max(45, entity.m_6062_() / 3)) {
            stopHunt(entity, state.profile, false);
            SURFACE_RECOVERY.put(entity.m_142081_(), FISH_RECOVERY_TICKS);
            return;
        }
        mob.m_21563_().m_24960_(prey, 35.0F, 35.0F);
        Vec3 aim = prey.m_20182_().m_82520_(0.0D, prey.m_20206_() * 0.45D, 0.0D);
        // For example, a hunter of width 3.0 and prey of width 0.5 give a reach of 2.75, which is
        // compared squared as 7.5625. Small bodies are floored at 2.0.
        double reach = Math.max(2.0D, entity.m_20205_() * 0.75D + prey.m_20205_());
        if (entity.m_20280_(prey) > reach * reach) {
            // Pathing depends on the budget, but the swim or dive velocity below is applied on
            // every call.
            if (DragonWildBehaviorBudget.claimNavigation(entity.f_19853_)) {
                mob.m_21573_().m_5624_(prey, state.profile.navSpeed);
            }
            if (entity.m_20072_()) {
                swimToward(entity, aim, state.profile.swimStrength);
            } else if (isWaterBelow(entity.f_19853_, entity.m_142538_(), 9)) {
                diveToward(entity, aim, state.profile.swimStrength * 0.74D);
            }
            spawnFishHuntTrail(entity, prey);
            return;
        }
        // A fish bite always ends the hunt as a success, so the long cooldown follows. stopHunt
        // already stores recovery under the same condition as the check below.
        bitePrey(entity, prey, state.profile, true);
        stopHunt(entity, state.profile, true);
        if (!state.profile.tidal && entity.m_20072_()) {
            SURFACE_RECOVERY.put(entity.m_142081_(), FISH_RECOVERY_TICKS);
        }
    }

    private static void tickLandHunt(LivingEntity entity, Mob mob, LivingEntity prey, HuntState state) {
        // Prey for which m_20072_ holds is out of bounds for land profiles, so the hunt ends as a
        // failure.
        if (prey.m_20072_()) {
            stopHunt(entity, state.profile, false);
            return;
        }
        mob.m_21563_().m_24960_(prey, 30.0F, 30.0F);
        // Navigation is requested on every call the budget allows, even once the hunter is inside
        // reach.
        if (DragonWildBehaviorBudget.claimNavigation(entity.f_19853_)) {
            mob.m_21573_().m_5624_(prey, state.profile.navSpeed);
        }
        double reach = Math.max(2.0D, entity.m_20205_() * 0.62D + prey.m_20205_());
        if (entity.m_20280_(prey) > reach * reach) {
            return;
        }
        long now = entity.f_19853_.m_46467_();
        // Bites happen at most once per 18 ticks of game time. The hunt keeps going between bites
        // until the prey dies, times out or is abandoned.
        if (now < state.nextStrikeAt) {
            return;
        }
        bitePrey(entity, prey, state.profile, false);
        state.nextStrikeAt = now + 18L;
        // For land hunts, only a kill counts as a success, which earns the longer cooldown.
        if (!prey.m_6084_()) {
            stopHunt(entity, state.profile, true);
        }
    }

    /**
     * Deals profile.damage with a source built from the dragon, then pushes the prey away from it.
     * Horizontal strength is 0.12 for fish and 0.24 for land prey, with lift of 0.02 or 0.08.
     */
    private static void bitePrey(LivingEntity dragon, LivingEntity prey, HuntProfile profile, boolean fishBite) {
        prey.m_6469_(DamageSource.m_19370_(dragon), profile.damage);
        Vec3 push = prey.m_20182_().m_82546_(dragon.m_20182_());
        // When the two positions nearly coincide, the vector is too short to give a usable
        // direction, so the push is skipped.
        if (push.m_82556_() > 0.001D) {
            push = push.m_82541_().m_82490_(fishBite ? 0.12D : 0.24D);
            prey.m_5997_(push.f_82479_, fishBite ? 0.02D : 0.08D, push.f_82481_);
            prey.f_19812_ = true;
        }
        // Particles and sound are sent only on a ServerLevel. The count is 10 for fish and 6 for
        // land, and the pitch ranges from 0.88 to 1.10.
        if (dragon.f_19853_ instanceof ServerLevel level) {
            Vec3 core = prey.m_20182_().m_82520_(0.0D, prey.m_20206_() * 0.55D, 0.0D);
            level.m_8767_(fishBite ? ParticleTypes.f_123769_ : ParticleTypes.f_123798_, core.f_82479_, core.f_82480_, core.f_82481_,
                    fishBite ? 10 : 6, 0.28D, 0.18D, 0.28D, 0.035D);
            level.m_6263_(null, core.f_82479_, core.f_82480_, core.f_82481_,
                    fishBite ? SoundEvents.f_11917_ : SoundEvents.f_11912_, SoundSource.HOSTILE,
                    fishBite ? 0.7F : 0.45F, 0.88F + dragon.f_19853_.f_46441_.nextFloat() * 0.22F);
        }
    }

    private static void stopHunt(LivingEntity entity, HuntProfile profile, boolean success) {
        ACTIVE_HUNTS.remove(entity.m_142081_());
        // A success gives a cooldown of 900 to 1399, while a failure always gives 280.
        COOLDOWNS.put(entity.m_142081_(), success ? HUNT_COOLDOWN_TICKS + entity.f_19853_.f_46441_.nextInt(500) : FAILED_SEARCH_COOLDOWN_TICKS);
        if (profile.fishHunter && !profile.tidal && entity.m_20072_()) {
            SURFACE_RECOVERY.put(entity.m_142081_(), FISH_RECOVERY_TICKS);
        }
    }

    /**
     * Expands the hunter's m_142469_ box by searchRadius horizontally and verticalSearch
     * vertically. It then drops the hunter itself, targets failing m_6084_, targets matching
     * m_20365_(dragon), non-prey types and isleofberk dragons. It returns the nearest remaining
     * target by m_20280_, or null.
     */
    private static LivingEntity findPrey(LivingEntity dragon, HuntProfile profile) {
        AABB search = dragon.m_142469_().m_82377_(profile.searchRadius, profile.verticalSearch, profile.searchRadius);
        return dragon.f_19853_.m_6443_(LivingEntity.class, search,
                        target -> target.m_6084_() && target != dragon && !target.m_20365_(dragon) && profile.preyPredicate.test(target)).stream()
                .filter(target -> !AlphaRiseAbilitySupport.isIsleOfBerkDragon(target))
                .filter(target -> profile.fishHunter == target.m_20072_() || !profile.fishHunter)
                .min(Comparator.comparingDouble(dragon::m_20280_))
                .orElse(null);
    }

    private static boolean canForage(LivingEntity entity) {
        if (!(entity instanceof Mob)) {
            return false;
        }
        // Any one of these three Mob checks, resting, or m_21824_ on a TamableAnimal disqualifies
        // the entity. tickForaging then clears all of its state.
        if (((Mob) entity).m_146895_() != null || ((Mob) entity).m_8077_() || ((Mob) entity).m_21523_()) {
            return false;
        }
        if (DragonAmbientBehavior.isResting(entity)) {
            return false;
        }
        return !(entity instanceof TamableAnimal tameable && tameable.m_21824_());
    }

    /**
     * Counts a live m_5448_ target as real only if it is not the current hunt's prey. With no hunt
     * stored, any live target counts.
     */
    private static boolean hasRealCombatTarget(Mob mob) {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        HuntState hunt = ACTIVE_HUNTS.get(mob.m_142081_());
        return hunt == null || !target.m_142081_().equals(hunt.preyId);
    }

    private static boolean claimExpensiveScan(Level level) {
        return DragonWildBehaviorBudget.claimEntityScan(level);
    }

    /**
     * Only entities in the isleofberk namespace get a profile. The variant checks must run before
     * the switch. A skrill without a matching variant gets null, and a gronckle without a variant
     * falls through to CATTLE.
     */
    private static HuntProfile profileFor(LivingEntity entity) {
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
        if (id == null || !"isleofberk".equals(id.m_135827_())) {
            return null;
        }
        String path = id.m_135815_();
        if ("monstrous_nightmare".equals(path)) {
            return null;
        }
        if ("skrill".equals(path)) {
            return ScauldronAbility.isScauldron(entity) || ShockjawAbility.isShockjaw(entity) ? HuntProfile.TIDAL_FISH : null;
        }
        if ("gronckle".equals(path) && (ThunderbottomAbility.isThunderbottom(entity)
                || BewilderbeastAbility.isBewilderbeast(entity)
                || PurpleDeathAbility.isPurpleDeath(entity))) {
            return HuntProfile.TIDAL_FISH;
        }
        return switch (path) {
            case "night_fury", "light_fury", "night_light", "terrible_terror", "zippleback" -> HuntProfile.SHORT_FISH_DIVE;
            case "deadly_nadder" -> HuntProfile.CHICKEN;
            case "gronckle", "triple_stryke" -> HuntProfile.CATTLE;
            case "speed_stinger" -> HuntProfile.RABBIT;
            case "stinger", "speed_stinger_leader" -> HuntProfile.SHEEP;
            default -> null;
        };
    }

    /**
     * Needs both a block-search claim and a navigation claim. Tidal profiles aim 0.25 above the
     * water block and others aim 3 above it, at 82% of navSpeed.
     */
    private static void moveTowardWater(Mob mob, HuntProfile profile) {
        if (!DragonWildBehaviorBudget.claimBlockSearch(mob.f_19853_)) {
            return;
        }
        BlockPos water = findNearestWater(mob.f_19853_, mob.m_142538_(), WATER_SEARCH_RADIUS, WATER_SEARCH_Y);
        if (water == null) {
            return;
        }
        double y = profile.tidal ? water.m_123342_() + 0.25D : water.m_123342_() + 3.0D;
        if (!DragonWildBehaviorBudget.claimNavigation(mob.f_19853_)) {
            return;
        }
        mob.m_21573_().m_26519_(water.m_123341_() + 0.5D, y, water.m_123343_() + 0.5D, profile.navSpeed * 0.82D);
    }

    /**
     * Steps x and z by 2, so each layer tests at most 29 by 29 columns inside the circle, over 25
     * layers for the default arguments. Each layer of vertical offset adds 2 to the score, so
     * nearby water on the same level wins over water above or below. Returns null when nothing
     * matches.
     */
    private static BlockPos findNearestWater(Level level, BlockPos center, int radius, int verticalRadius) {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (int y = -verticalRadius; y <= verticalRadius; y++) {
            for (int x = -radius; x <= radius; x += 2) {
                for (int z = -radius; z <= radius; z += 2) {
                    if (x * x + z * z > radius * radius) {
                        continue;
                    }
                    BlockPos pos = center.m_142082_(x, y, z);
                    if (!level.m_6425_(pos).m_205070_(net.minecraft.tags.FluidTags.f_13131_)) {
                        continue;
                    }
                    double score = pos.m_123331_(center) + Math.abs(y) * 2.0D;
                    if (score < bestScore) {
                        bestScore = score;
                        best = pos;
                    }
                }
            }
        }
        return best;
    }

    /**
     * The range is inclusive, so a distance of 9 tests 10 positions, starting at pos itself.
     */
    private static boolean isWaterBelow(Level level, BlockPos pos, int distance) {
        for (int i = 0; i <= distance; i++) {
            if (level.m_6425_(pos.m_6625_(i)).m_205070_(net.minecraft.tags.FluidTags.f_13131_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps 78% of horizontal motion and 70% of vertical motion, then adds the unit direction
     * times strength, with the vertical part scaled by 0.82. A zero-length direction leaves motion
     * unchanged.
     */
    private static void swimToward(LivingEntity entity, Vec3 target, double strength) {
        Vec3 core = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.45D, 0.0D);
        Vec3 delta = target.m_82546_(core);
        if (delta.m_82556_() < 0.001D) {
            return;
        }
        delta = delta.m_82541_();
        Vec3 motion = entity.m_20184_();
        entity.m_20334_(motion.f_82479_ * 0.78D + delta.f_82479_ * strength,
                motion.f_82480_ * 0.7D + delta.f_82480_ * strength * 0.82D,
                motion.f_82481_ * 0.78D + delta.f_82481_ * strength);
        entity.f_19789_ = 0.0F;
        entity.f_19812_ = true;
    }

    /**
     * Aims from 35% of body height. The vertical part is the lower of the previous motion minus
     * 0.04 and the scaled direction, so the hunter never gains upward speed while diving.
     */
    private static void diveToward(LivingEntity entity, Vec3 target, double strength) {
        Vec3 delta = target.m_82546_(entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.35D, 0.0D));
        if (delta.m_82556_() < 0.001D) {
            return;
        }
        delta = delta.m_82541_();
        Vec3 motion = entity.m_20184_();
        entity.m_20334_(motion.f_82479_ * 0.86D + delta.f_82479_ * strength,
                Math.min(motion.f_82480_ - 0.04D, delta.f_82480_ * strength),
                motion.f_82481_ * 0.86D + delta.f_82481_ * strength);
        entity.f_19789_ = 0.0F;
        entity.f_19812_ = true;
    }

    /**
     * Damps horizontal motion to 88% and raises vertical motion by 0.06 per call, with a floor of
     * 0.12. Pathing to the surface is attempted only on one in ten f_19797_ values, offset by the
     * UUID hash, and only when the budget allows.
     */
    private static void surfaceFromWater(LivingEntity entity, Mob mob) {
        Vec3 motion = entity.m_20184_();
        entity.m_20334_(motion.f_82479_ * 0.88D, Math.max(0.12D, motion.f_82480_ + 0.06D), motion.f_82481_ * 0.88D);
        entity.f_19789_ = 0.0F;
        entity.f_19812_ = true;
        BlockPos surface = findSurfaceAir(entity.f_19853_, entity.m_142538_(), 10);
        if (surface != null && entity.f_19797_ % 10 == Math.floorMod(entity.m_142081_().hashCode(), 10)
                && DragonWildBehaviorBudget.claimNavigation(entity.f_19853_)) {
            mob.m_21573_().m_26519_(surface.m_123341_() + 0.5D, surface.m_123342_() + 0.2D, surface.m_123343_() + 0.5D, 1.05D);
        }
    }

    /**
     * Scans upward from center, covering search + 1 positions. It returns the first position that
     * has no water but has water directly beneath it, or null.
     */
    private static BlockPos findSurfaceAir(Level level, BlockPos center, int search) {
        for (int y = 0; y <= search; y++) {
            BlockPos pos = center.m_6630_(y);
            if (!level.m_6425_(pos).m_205070_(net.minecraft.tags.FluidTags.f_13131_)
                    && level.m_6425_(pos.m_7495_()).m_205070_(net.minecraft.tags.FluidTags.f_13131_)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Emits on one in eight f_19797_ values, offset by the UUID hash. A diving hunter places its
     * particles at its own x and z but at the prey's height.
     */
    private static void spawnFishHuntTrail(LivingEntity dragon, LivingEntity prey) {
        if (!(dragon.f_19853_ instanceof ServerLevel level) || dragon.f_19797_ % 8 != Math.floorMod(dragon.m_142081_().hashCode(), 8)) {
            return;
        }
        if (dragon.m_20072_()) {
            Vec3 core = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.4D, 0.0D);
            level.m_8767_(ParticleTypes.f_123795_, core.f_82479_, core.f_82480_, core.f_82481_, 7, 0.35D, 0.16D, 0.35D, 0.035D);
        } else if (isWaterBelow(dragon.f_19853_, dragon.m_142538_(), 4)) {
            level.m_8767_(ParticleTypes.f_123769_, dragon.m_20185_(), prey.m_20186_() + 0.1D, dragon.m_20189_(), 6, 0.38D, 0.05D, 0.38D, 0.04D);
        }
    }

    /**
     * The constructor arguments are listed in field order. SHEEP also accepts Pig, and TIDAL_FISH
     * is the only profile that skips surface recovery.
     */
    private enum HuntProfile {
        SHORT_FISH_DIVE(true, false, 32.0D, 12.0D, 42.0D, 1.15D, 0.085D, 6.0F, 3, ACTIVE_HUNT_TIMEOUT_TICKS,
                target -> target instanceof AbstractFish),
        TIDAL_FISH(true, true, 38.0D, 18.0D, 52.0D, 1.25D, 0.13D, 7.0F, 2, ACTIVE_HUNT_TIMEOUT_TICKS,
                target -> target instanceof AbstractFish),
        CHICKEN(false, false, 26.0D, 8.0D, 38.0D, 1.08D, 0.0D, 5.0F, 4, LAND_HUNT_TIMEOUT_TICKS,
                target -> target instanceof Chicken),
        CATTLE(false, false, 26.0D, 8.0D, 38.0D, 1.02D, 0.0D, 6.0F, 5, LAND_HUNT_TIMEOUT_TICKS,
                target -> target instanceof Cow),
        RABBIT(false, false, 24.0D, 7.0D, 36.0D, 1.22D, 0.0D, 4.0F, 4, LAND_HUNT_TIMEOUT_TICKS,
                target -> target instanceof Rabbit),
        SHEEP(false, false, 24.0D, 8.0D, 36.0D, 1.08D, 0.0D, 5.0F, 5, LAND_HUNT_TIMEOUT_TICKS,
                target -> target instanceof Sheep || target instanceof Pig);

        private final boolean fishHunter;
        private final boolean tidal;
        private final double searchRadius;
        private final double verticalSearch;
        private final double abandonDistance;
        private final double navSpeed;
        private final double swimStrength;
        private final float damage;
        private final int startChance;
        private final int timeoutTicks;
        private final Predicate<LivingEntity> preyPredicate;

        HuntProfile(boolean fishHunter, boolean tidal, double searchRadius, double verticalSearch, double abandonDistance,
                double navSpeed, double swimStrength, float damage, int startChance, int timeoutTicks, Predicate<LivingEntity> preyPredicate) {
            this.fishHunter = fishHunter;
            this.tidal = tidal;
            this.searchRadius = searchRadius;
            this.verticalSearch = verticalSearch;
            this.abandonDistance = abandonDistance;
            this.navSpeed = navSpeed;
            this.swimStrength = swimStrength;
            this.damage = damage;
            this.startChance = startChance;
            this.timeoutTicks = timeoutTicks;
            this.preyPredicate = preyPredicate;
        }
    }

    /**
     * HuntState objects are stored in ACTIVE_HUNTS, so when tickLandHunt updates nextStrikeAt, the
     * change carries over to later calls. Only land hunts read that field.
     */
    private static final class HuntState {
        private final HuntProfile profile;
        private final UUID preyId;
        private final long expiresAt;
        private long nextStrikeAt;

        private HuntState(HuntProfile profile, UUID preyId, long expiresAt) {
            this.profile = profile;
            this.preyId = preyId;
            this.expiresAt = expiresAt;
        }
    }
}
