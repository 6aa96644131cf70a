/*
 * Implements the server-side effects of a frost dragon variant: a three-bolt frost volley, a
 * reveal of nearby living entities, and a burrow through ice and snowy ground. For a volley,
 * fireFrostFusillade first checks and records the shot in the shared projectile state. Each of the
 * three charges then goes through a block raycast, ice breaking, a search for the nearest target
 * along the ray, direct damage and splash damage. beginBurrow is cosmetic only; movement comes
 * from repeated tickBurrow calls, which call endBurrow and return false when solid non-ice ground
 * lies ahead. Every field is a static constant, so all changing state lives on the entities or in
 * the helper state classes.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SnowWraithAbility {
   public static final int THERMAL_PULSE_COOLDOWN_TICKS = 70;
   public static final int BURROW_ANIMATION_TICKS = 5;
   public static final int BURROW_MAX_STAMINA_TICKS = 85;
   public static final int BURROW_STAMINA_REGEN_TICKS = 3;
   /**
    * Base reach of a frost charge in blocks. fusilladeRange adds FUSILLADE_TIER_RANGE_BONUS per
    * tier, so tier 1 reaches 50.5 blocks and tier 3 reaches 55.5.
    */
   private static final double FUSILLADE_RANGE = 48.0;
   /**
    * Sideways slack for the line-target test. findLineTarget adds 0.38 times the larger of the
    * candidate's two size values on top of this.
    */
   private static final double FUSILLADE_HIT_RADIUS = 1.45;
   /**
    * The entity query uses a cube of this half-size, but damageFrostSplash then keeps only a
    * sphere of this radius.
    */
   private static final double FUSILLADE_SPLASH_RADIUS = 2.15;
   private static final double FUSILLADE_TIER_RANGE_BONUS = 2.5;
   /**
    * This is a box inflation, not a sphere: revealHeatSignatures grows the dragon's bounding box
    * by this many blocks on every side.
    */
   private static final double PASSIVE_THERMAL_RADIUS = 48.0;
   private static final double PULSE_THERMAL_RADIUS = 72.0;
   private static final float FROST_DIRECT_DAMAGE = 3.85F;
   private static final float FROST_SPLASH_DAMAGE = 1.65F;
   /**
    * Effect duration on a direct hit; splash hits use 65 ticks instead.
    */
   private static final int FREEZE_TICKS = 115;
   private static final int THERMAL_GLOW_TICKS = 34;
   /**
    * The rider's effect is reapplied at this length on every tickMountedThermalVision call.
    */
   private static final int THERMAL_NIGHT_VISION_TICKS = 260;
   /**
    * Horizontal burrow speed per tick. moveBurrowingDragon scales the vertical part by a further
    * 0.55.
    */
   private static final double BURROW_SPEED = 0.95;
   /**
    * Horizontal radius and half-height of the ellipsoid carved at each tunnel section.
    * hasSolidNonIceAhead probes a box scaled to 0.42 of these.
    */
   private static final double BURROW_TUNNEL_RADIUS = 1.55;
   private static final double BURROW_TUNNEL_HEIGHT = 1.35;
   /**
    * How far ahead of the body centre the blocking probe reaches. With a 0.9 start and a 0.68 step
    * it samples five sections: 0.9, 1.58, 2.26, 2.94 and 3.62 blocks.
    */
   private static final double BURROW_PROBE_DISTANCE = 4.1;
   /**
    * Caps the blocks removed per burrow tick across all sections. One section holds 19 carvable
    * cells, so seven sections could reach 133 without this cap.
    */
   private static final int MAX_BURROW_BLOCKS_PER_TICK = 72;

   /**
    * Private constructor: the class is used only through its static methods.
    */
   private SnowWraithAbility() {
   }

   /**
    * True only for an entity registered as isleofberk:night_fury whose variant name is listed in
    * SnowWraithVariants. A null entity gives false through isNightFuryBase.
    */
   public static boolean isSnowWraith(Entity entity) {
      return isNightFuryBase(entity) && SnowWraithVariants.contains(DragonVariantNames.get(entity));
   }

   /**
    * Delegates to IsleOfBerkAbilityState; this class keeps no flag of its own.
    */
   public static boolean isUsingSecondAbility(Entity entity) {
      return IsleOfBerkAbilityState.isUsingSecondAbility(entity);
   }

   public static void setUsingSecondAbility(Entity entity, boolean state) {
      IsleOfBerkAbilityState.setUsingSecondAbility(entity, state);
   }

   /**
    * manualFire is passed only to finishProjectileShot. Nothing happens on a non-server level or
    * when canReleaseProjectile refuses.
    */
   public static void fireFrostFusillade(Entity owner, Vec3 direction, Vec3 shooterPosition, boolean manualFire) {
      if (owner.f_19853_ instanceof ServerLevel serverLevel
         && IsleOfBerkProjectileState.canReleaseProjectile(owner)) {
         // The tier is floored at 1, so a zero or negative tier still fires with tier-1 range and
         // trail density.
         int frostTier = Math.max(1, IsleOfBerkProjectileState.projectileTier(owner));
         // The shot is recorded right after the release check and before any bolt is traced.
         IsleOfBerkProjectileState.finishProjectileShot(owner, manualFire);
         Vec3 aim = normalizeDirection(owner, direction);
         // A null shooterPosition falls back to a point 1.55 blocks in front of the eyes, along
         // the normalised aim.
         Vec3 origin = shooterPosition == null ? mouthPosition(owner, aim) : shooterPosition;
         double range = fusilladeRange(frostTier);
         // The crosshair helper receives the origin and range and returns the aim that all three
         // charges use.
         aim = AlphaRiseAbilitySupport.riderCrosshairDirection(owner, origin, aim, range);
         // sideAxis is horizontal and at right angles to the aim. Crossing it with the aim gives a
         // second axis at right angles to both, used for the small vertical offsets.
         Vec3 sideAxis = perpendicular(aim);
         Vec3 verticalAxis = sideAxis.m_82537_(aim).m_82541_();
         serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 0.9F, 1.85F);
         serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11985_, SoundSource.HOSTILE, 0.7F, 1.55F);

         // lateral is -1, 0 and +1, giving sideways offsets of -0.12, 0 and +0.12 blocks; the
         // middle charge is lifted 0.05 and the outer two lowered 0.02. Each charge raycasts and
         // deals damage on its own, so one target can be hit by all three.
         for (int charge = 0; charge < 3; charge++) {
            double lateral = charge - 1.0;
            Vec3 start = origin.m_82549_(sideAxis.m_82490_(lateral * 0.12)).m_82549_(verticalAxis.m_82490_(charge == 1 ? 0.05 : -0.02));
            fireFrostCharge(serverLevel, owner, start, aim, frostTier, charge);
         }

      }
   }

   /**
    * Acts only when the mount is a snow wraith and the level is a server level. The rider's effect
    * is built as ambient, with particles hidden and the icon shown; nearby entities are marked for
    * 34 ticks.
    */
   public static void tickMountedThermalVision(Player rider, Entity dragon) {
      if (isSnowWraith(dragon) && rider.f_19853_ instanceof ServerLevel serverLevel) {
         rider.m_7292_(new MobEffectInstance(MobEffects.f_19611_, THERMAL_NIGHT_VISION_TICKS, 0, true, false, true));
         revealHeatSignatures(serverLevel, rider, dragon, PASSIVE_THERMAL_RADIUS, THERMAL_GLOW_TICKS);
         // Gated by the rider's own tick counter, so the eye particles appear only when that
         // counter is a multiple of 30.
         if (rider.f_19797_ % 30 == 0) {
            Vec3 eye = rider.m_146892_();
            serverLevel.m_8767_(ParticleTypes.f_175821_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 5, 0.25, 0.18, 0.25, 0.008);
         }
      }
   }

   public static void triggerThermalPulse(Entity dragon) {
      if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
         // The sounds and particles of the pulse are centred at 55% of the dragon's height.
         Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.55, 0.0);
         serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11737_, SoundSource.HOSTILE, 0.75F, 1.75F);
         serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_144243_, SoundSource.HOSTILE, 0.5F, 1.35F);
         serverLevel.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, 36, 0.9, 0.42, 0.9, 0.08);
         serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.7, 0.32, 0.7, 0.045);
         // A passenger that is not a Player takes the unridden branch, the same as having no
         // passenger.
         Entity passenger = dragon.m_146895_();
         if (passenger instanceof Player rider) {
            rider.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 360, 0, true, false, true));
            // A rider gets the full 72-block radius for 130 ticks, far longer than the 34 ticks of
            // the mounted passive.
            revealHeatSignatures(serverLevel, rider, dragon, PULSE_THERMAL_RADIUS, 130);
         } else {
            // Unridden pulse covers a smaller area for a shorter time
            revealHeatSignatures(serverLevel, null, dragon, PULSE_THERMAL_RADIUS * 0.72, 90);
         }

      }
   }

   /**
    * Purely cosmetic: it plays sounds and particles at 42% of the dragon's height, the same centre
    * tickBurrow uses, and changes no physics state.
    */
   public static void beginBurrow(Entity dragon) {
      if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
         Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.42, 0.0);
         serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12474_, SoundSource.HOSTILE, 0.65F, 0.75F);
         serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11985_, SoundSource.HOSTILE, 0.35F, 1.65F);
         serverLevel.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, 14, 0.38, 0.16, 0.38, 0.035);
      }
   }

   /**
    * Returns true while burrowing continues and false once solid ground ends it. On a non-server
    * level it only applies the burrow velocity; block checks and carving are left to the server.
    */
   public static boolean tickBurrow(Entity dragon, int tick) {
      Vec3 direction = burrowDirection(dragon);
      if (!(dragon.f_19853_ instanceof ServerLevel level)) {
         moveBurrowingDragon(dragon, direction);
         return true;
      } else if (hasSolidNonIceAhead(level, dragon, direction)) {
         endBurrow(dragon);
         // endBurrow damps the velocity, and this line then zeroes it, so the dragon stops dead at
         // the wall.
         dragon.m_20256_(Vec3.f_82478_);
         spawnBlockedBurrow(level, dragon);
         return false;
      } else {
         // Carving runs before the move, so the ellipsoid ahead is already cleared when the new
         // velocity carries the dragon forward.
         int removed = carveSnowTunnel(level, dragon, direction);
         // These flags are set on every successful tick; endBurrow is the only code here that
         // clears them.
         setBurrowingPhysics(dragon, true);
         moveBurrowingDragon(dragon, direction);
         Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.42, 0.0);
         // Trail particles spawn 0.65 blocks behind the body centre, opposite the direction of
         // travel.
         Vec3 behind = center.m_82546_(direction.m_82490_(0.65));
         level.m_8767_(ParticleTypes.f_175821_, behind.f_82479_, behind.f_82480_, behind.f_82481_, 7, 0.22, 0.1, 0.22, 0.025);
         level.m_8767_(ParticleTypes.f_123796_, behind.f_82479_, behind.f_82480_, behind.f_82481_, 2, 0.16, 0.08, 0.16, 0.01);
         // Debris particles scale with the number of removed blocks, capped at 8. The two sounds
         // play on ticks divisible by 5 and by 9, and only when something was carved, so on tick
         // 45 both play.
         if (removed > 0) {
            level.m_8767_(ParticleTypes.f_123754_, center.f_82479_, center.f_82480_, center.f_82481_, Math.min(8, removed), 0.24, 0.12, 0.24, 0.028);
            if (tick % 5 == 0) {
               level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12474_, SoundSource.HOSTILE, 0.42F, 0.85F);
            }

            if (tick % 9 == 0) {
               level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11983_, SoundSource.HOSTILE, 0.22F, 1.7F);
            }
         }

         return true;
      }
   }

   /**
    * Clears the burrow flags and the flight state, keeps 45% of horizontal speed and drops any
    * upward speed. For example, a dragon rising at 0.4 leaves with a vertical speed of 0; f_19789_
    * is then reset to 0.
    */
   public static void endBurrow(Entity dragon) {
      setBurrowingPhysics(dragon, false);
      AlphaRiseAbilitySupport.disableFlightState(dragon);
      Vec3 movement = dragon.m_20184_();
      dragon.m_20334_(movement.f_82479_ * 0.45, Math.min(movement.f_82480_, 0.0), movement.f_82481_ * 0.45);
      dragon.f_19812_ = true;
      dragon.f_19789_ = 0.0F;
   }

   /**
    * Only an unridden Mob whose target is alive and passes m_142582_ can qualify. The bounds 9.0
    * and 2304.0 are the squares of 3 and 48. Inside them the method still returns true only on a
    * 1-in-34 roll from the level's random source.
    */
   public static boolean shouldAiFireFusillade(Entity dragon) {
      if (dragon instanceof Mob mob && dragon.m_146895_() == null) {
         LivingEntity target = mob.m_5448_();
         if (target != null && target.m_6084_() && mob.m_142582_(target)) {
            double dist = target.m_20280_(dragon);
            return dist >= 9.0 && dist <= 2304.0 && dragon.f_19853_.f_46441_.nextInt(34) == 0;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Runs one charge from start to finish. The block raycast sets the stop distance, and the
    * trail, the ice breaking and the target search all use it, so nothing behind a wall is hit.
    */
   private static void fireFrostCharge(ServerLevel level, Entity owner, Vec3 start, Vec3 direction, int frostTier, int charge) {
      double range = fusilladeRange(frostTier);
      double stop = blockTravelDistance(level, owner, start, direction, range);
      Vec3 endpoint = start.m_82549_(direction.m_82490_(stop));
      spawnFrostTrail(level, start, direction, stop, frostTier, charge);
      breakIceAlongPath(level, owner, start, direction, stop);
      Entity target = findLineTarget(level, owner, start, direction, stop, FUSILLADE_HIT_RADIUS);
      if (target != null) {
         // On a hit, the impact point moves to 52% of the target's height, so the splash centres
         // on the target rather than on the end of the path.
         endpoint = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.52, 0.0);
         damageFrostTarget(owner, target, direction, true);
      }

      spawnFrostImpact(level, endpoint, target != null, charge);
      // Splash runs after the direct hit and skips the direct target, so that target takes only
      // direct damage from this charge.
      damageFrostSplash(level, owner, endpoint, direction, target);
   }

   /**
    * Shared by direct and splash hits. directHit selects the damage, the push strength, the effect
    * amplifiers and durations, and the minimum m_146917_ value.
    */
   private static void damageFrostTarget(Entity owner, Entity target, Vec3 direction, boolean directHit) {
      // A non-living owner falls back to a generic DamageSource constant.
      DamageSource source = owner instanceof LivingEntity ownerLiving ? DamageSource.m_19370_(ownerLiving) : DamageSource.f_19319_;
      target.m_6469_(source, directHit ? FROST_DIRECT_DAMAGE : FROST_SPLASH_DAMAGE);
      target.m_20095_();
      // Horizontal velocity is cut to 20% before the push is added; vertical velocity is left
      // unchanged.
      target.m_20256_(target.m_20184_().m_82542_(0.2, 0.0, 0.2));
      // The push scales with direction, which for splash hits already carries the distance
      // falloff. A direct hit along +X adds 0.23 on X and 0.05 upward.
      target.m_5997_(
         direction.f_82479_ * (directHit ? 0.23 : 0.12),
         0.05,
         direction.f_82481_ * (directHit ? 0.23 : 0.12)
      );
      target.f_19812_ = true;
      if (target instanceof LivingEntity living) {
         int freezeDuration = directHit ? FREEZE_TICKS : 65;
         living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, freezeDuration, directHit ? 7 : 3, false, true, true));
         living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, freezeDuration, directHit ? 3 : 1, false, true, true));
         living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, freezeDuration, 0, false, true, true));
         // This never lowers the current m_146888_ value. With a current value of 200 and a direct
         // hit it stays 200; with 50 it becomes 180.
         living.m_146917_(Math.max(living.m_146888_(), directHit ? 180 : 90));
      }

   }

   /**
    * Damages every valid entity near the impact except the direct target. When there is no direct
    * hit, directTarget is null and every entity in range takes splash damage.
    */
   private static void damageFrostSplash(ServerLevel level, Entity owner, Vec3 center, Vec3 direction, Entity directTarget) {
      AABB area = new AABB(center, center).m_82400_(FUSILLADE_SPLASH_RADIUS);

      for (Entity target : level.m_6249_(owner, area, entity -> isValidTarget(owner, entity))) {
         if (target != directTarget) {
            Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            // The distance is floored at 0.5, so the falloff never exceeds 1 - 0.5/2.65, which is
            // about 0.81.
            double distance = Math.max(0.5, targetPos.m_82554_(center));
            // Drops the corners of the cubic query box, leaving a sphere of radius 2.15.
            if (!(distance > FUSILLADE_SPLASH_RADIUS)) {
               // The falloff divides by 2.65, not by the splash radius, and is floored at 0.25. At
               // 1.0 blocks it is about 0.62; at 2.0 blocks the raw 0.245 becomes 0.25. It scales
               // only the push, because splash damage is fixed.
               double falloff = Math.max(0.25, 1.0 - distance / 2.65);
               damageFrostTarget(owner, target, direction.m_82490_(falloff), false);
            }
         }
      }

   }

   /**
    * rider is null for the unridden pulse and is then simply not excluded. Each matching entity
    * gets an ambient effect with hidden particles for duration ticks.
    */
   private static void revealHeatSignatures(ServerLevel level, Player rider, Entity dragon, double radius, int duration) {
      AABB area = dragon.m_142469_().m_82400_(radius);
      List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, entity -> isThermalTarget(dragon, rider, entity));

      for (LivingEntity target : targets) {
         target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, duration, 0, true, false, true));
      }

   }

   private static boolean isThermalTarget(Entity dragon, Player rider, LivingEntity entity) {
      // Excludes dead entities, the dragon, the rider, anything for which m_20365_ against the
      // dragon is true, and the dragon's passengers.
      if (!entity.m_6084_() || entity == dragon || entity == rider) {
         return false;
      } else {
         return !entity.m_20365_(dragon) && !dragon.m_20197_().contains(entity);
      }
   }

   /**
    * Chooses, among candidates whose centre lies within clearance of the ray, the one whose centre
    * projects nearest to start. The box around start and end is only a coarse filter. direction
    * must be unit length for projected to be a distance.
    */
   private static Entity findLineTarget(Level level, Entity owner, Vec3 start, Vec3 direction, double range, double radius) {
      Vec3 end = start.m_82549_(direction.m_82490_(range));
      AABB area = new AABB(start, end).m_82400_(radius);
      Entity best = null;
      double bestDistance = Double.MAX_VALUE;

      for (Entity candidate : level.m_6249_(owner, area, entity -> isValidTarget(owner, entity))) {
         Vec3 targetPos = candidate.m_20182_().m_82520_(0.0, candidate.m_20206_() * 0.5, 0.0);
         Vec3 offset = targetPos.m_82546_(start);
         double projected = offset.m_82526_(direction);
         // Candidates behind the start or beyond range are ignored, so the wall stop that
         // fireFrostCharge passes in also limits hits.
         if (!(projected < 0.0) && !(projected > range)) {
            Vec3 projectedPoint = start.m_82549_(direction.m_82490_(projected));
            // Larger entities get more slack. With radius 1.45, an entity of 0.6 by 1.8 counts
            // when its centre is within 1.45 + 1.8 * 0.38 = 2.134 blocks of the ray.
            double clearance = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.38;
            if (targetPos.m_82554_(projectedPoint) > clearance) {
               continue;
            }

            if (projected < bestDistance) {
               bestDistance = projected;
               best = candidate;
            }
         }
      }

      return best;
   }

   /**
    * Applies the same exclusions as isThermalTarget, but relative to the owner. It takes any
    * Entity so it can filter the generic entity queries.
    */
   private static boolean isValidTarget(Entity owner, Entity target) {
      if (!(target instanceof LivingEntity) || !target.m_6084_()) {
         return false;
      } else if (target != owner && !target.m_20365_(owner) && !owner.m_20197_().contains(target)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Places a point every 0.36 blocks up to stop, so a 50.5-block tier-1 charge gets about 141
    * points of 4 main particles each. The sin and cos offsets, 0.14 sideways and 0.1 vertically,
    * trace a spiral. charge shifts the spiral's phase by 1.7 radians, so the three trails do not
    * overlap.
    */
   private static void spawnFrostTrail(ServerLevel level, Vec3 start, Vec3 direction, double stop, int frostTier, int charge) {
      Vec3 side = perpendicular(direction);
      Vec3 vertical = side.m_82537_(direction).m_82541_();
      double spacing = 0.36;

      for (double dist = 0.0; dist <= stop; dist += spacing) {
         double waver = dist * 1.8 + charge * 1.7;
         Vec3 jitter = side.m_82490_(Math.sin(waver) * 0.14).m_82549_(vertical.m_82490_(Math.cos(waver) * 0.1));
         Vec3 pos = start.m_82549_(direction.m_82490_(dist)).m_82549_(jitter);
         level.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3 + frostTier, 0.055, 0.055, 0.055, 0.012);
         level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.035, 0.035, 0.035, 0.005);
         // Every third point gets one extra particle.
         if ((int)(dist / spacing) % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.045, 0.035, 0.045, 0.004);
         }
      }

   }

   /**
    * Direct hits get larger bursts and a louder, different sound. The pitch rises by 0.08 per
    * charge, giving 1.55, 1.63 and 1.71.
    */
   private static void spawnFrostImpact(ServerLevel level, Vec3 pos, boolean direct, int charge) {
      level.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_, pos.f_82481_, direct ? 34 : 15, 0.38, 0.24, 0.38, 0.08);
      level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, direct ? 14 : 6, 0.26, 0.16, 0.26, 0.02);
      level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, direct ? 9 : 4, 0.18, 0.12, 0.18, 0.02);
      level.m_6263_(
         null,
         pos.f_82479_,
         pos.f_82480_,
         pos.f_82481_,
         direct ? SoundEvents.f_11983_ : SoundEvents.f_11985_,
         SoundSource.HOSTILE,
         direct ? 0.58F : 0.34F,
         1.55F + charge * 0.08F
      );
   }

   /**
    * Samples the path every 0.85 blocks, checking the block at each point and the block above it.
    */
   private static void breakIceAlongPath(ServerLevel level, Entity owner, Vec3 start, Vec3 direction, double stop) {
      for (double dist = 0.0; dist <= stop; dist += 0.85) {
         Vec3 center = start.m_82549_(direction.m_82490_(dist));
         BlockPos base = new BlockPos(center);
         breakIceBlock(level, owner, base);
         breakIceBlock(level, owner, base.m_7494_());
      }

   }

   private static void breakIceBlock(ServerLevel level, Entity owner, BlockPos pos) {
      BlockState state = level.m_8055_(pos);
      // Skips any block with a block entity or a negative m_60800_ value. The debris particles use
      // the block's own state.
      if (isBreakableIce(state) && level.m_7702_(pos) == null && !(state.m_60800_(level, pos) < 0.0F)) {
         Vec3 center = Vec3.m_82512_(pos);
         level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.22, 0.12, 0.22, 0.035);
         level.m_46953_(pos, false, owner);
      }
   }

   private static boolean isBreakableIce(BlockState state) {
      // Matches seven fixed block types by identity. Both the fusillade and the burrow use this
      // list.
      return state.m_60713_(Blocks.f_50125_)
         || state.m_60713_(Blocks.f_50127_)
         || state.m_60713_(Blocks.f_152499_)
         || state.m_60713_(Blocks.f_50126_)
         || state.m_60713_(Blocks.f_50449_)
         || state.m_60713_(Blocks.f_50354_)
         || state.m_60713_(Blocks.f_50568_);
   }

   /**
    * Carves seven overlapping sections ahead of the body centre, at 0.18, 0.80, 1.42, 2.04, 2.66,
    * 3.28 and 3.90 blocks. A cell cleared in one section no longer passes canBurrowIceBlock, so it
    * is never counted twice. The running total is passed down so the inner loops can stop at the
    * cap.
    */
   private static int carveSnowTunnel(ServerLevel level, Entity dragon, Vec3 direction) {
      int removed = 0;
      Vec3 bodyCenter = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.42, 0.0);

      for (int step = 0; step < 7 && removed < MAX_BURROW_BLOCKS_PER_TICK; step++) {
         double distance = 0.18 + step * 0.62;
         Vec3 section = bodyCenter.m_82549_(direction.m_82490_(distance));
         removed += carveSnowAt(level, dragon, section, removed);
      }

      // The inner loops already stop at the cap, so this min only guards the returned count.
      return Math.min(removed, MAX_BURROW_BLOCKS_PER_TICK);
   }

   private static int carveSnowAt(ServerLevel level, Entity owner, Vec3 center, int alreadyRemoved) {
      int removed = 0;
      // Both extents round up to 2, so each section scans a 5 by 5 by 5 cube. The ellipsoid test
      // keeps 19 cells: all 9 at dy = 0, plus a plus-shape of 5 at dy = -1 and +1. A corner cell
      // such as dx = dz = 1 passes only at dy = 0, because 2/2.4025 + 1/1.8225 is above 1.
      int horizontal = (int)Math.ceil(BURROW_TUNNEL_RADIUS);
      int vertical = (int)Math.ceil(BURROW_TUNNEL_HEIGHT);
      BlockPos origin = new BlockPos(center);

      // alreadyRemoved is added in every loop test, so removal stops mid-section once the tick's
      // total reaches 72.
      for (int dx = -horizontal; dx <= horizontal && alreadyRemoved + removed < MAX_BURROW_BLOCKS_PER_TICK; dx++) {
         for (int dy = -vertical; dy <= vertical && alreadyRemoved + removed < MAX_BURROW_BLOCKS_PER_TICK; dy++) {
            for (int dz = -horizontal; dz <= horizontal && alreadyRemoved + removed < MAX_BURROW_BLOCKS_PER_TICK; dz++) {
               // Keep only blocks inside the tunnel ellipsoid (radius 1.55, half-height 1.35)
               double horizontalSq = (dx * dx + dz * dz) / (BURROW_TUNNEL_RADIUS * BURROW_TUNNEL_RADIUS);
               double verticalSq = dy * dy / (BURROW_TUNNEL_HEIGHT * BURROW_TUNNEL_HEIGHT);
               if (!(horizontalSq + verticalSq > 1.0)) {
                  BlockPos pos = origin.m_142082_(dx, dy, dz);
                  BlockState state = level.m_8055_(pos);
                  if (canBurrowIceBlock(level, pos, state)) {
                     // Particles appear only on every third removal in this section, starting with
                     // the first.
                     if (removed % 3 == 0) {
                        Vec3 blockCenter = Vec3.m_82512_(pos);
                        level.m_8767_(
                           new BlockParticleOption(ParticleTypes.f_123794_, state),
                           blockCenter.f_82479_,
                           blockCenter.f_82480_,
                           blockCenter.f_82481_,
                           5,
                           0.11,
                           0.11,
                           0.11,
                           0.032
                        );
                     }

                     level.m_46953_(pos, false, owner);
                     removed++;
                  }
               }
            }
         }
      }

      return removed;
   }

   /**
    * Each section probes a smaller 3 by 3 by 3 box, because 1.55 * 0.42 and 1.35 * 0.42 both round
    * up to 1. It returns at the first blocking cell found.
    */
   private static boolean hasSolidNonIceAhead(Level level, Entity dragon, Vec3 direction) {
      Vec3 bodyCenter = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.42, 0.0);
      int horizontal = (int)Math.ceil(BURROW_TUNNEL_RADIUS * 0.42);
      int vertical = (int)Math.ceil(BURROW_TUNNEL_HEIGHT * 0.42);

      for (double distance = 0.9; distance <= BURROW_PROBE_DISTANCE; distance += 0.68) {
         Vec3 section = bodyCenter.m_82549_(direction.m_82490_(distance));
         BlockPos origin = new BlockPos(section);

         for (int dx = -horizontal; dx <= horizontal; dx++) {
            for (int dy = -vertical; dy <= vertical; dy++) {
               for (int dz = -horizontal; dz <= horizontal; dz++) {
                  BlockPos pos = origin.m_142082_(dx, dy, dz);
                  BlockState state = level.m_8055_(pos);
                  if (blocksIceBurrow(level, pos, state)) {
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   /**
    * A cell is carvable when it is breakable ice or qualifying dirt, has no block entity, and has
    * a non-negative m_60800_ value.
    */
   private static boolean canBurrowIceBlock(Level level, BlockPos pos, BlockState state) {
      return (isBreakableIce(state) || canBurrowSnowyDirt(level, pos, state)) && !state.m_155947_() && state.m_60800_(level, pos) >= 0.0F;
   }

   private static boolean blocksIceBurrow(Level level, BlockPos pos, BlockState state) {
      // Air, cells holding any fluid, and breakable ice or qualifying dirt never block. Any other
      // cell blocks when its material fails m_76336_ or its m_60800_ value is negative.
      if (!state.m_60795_() && state.m_60819_().m_76178_() && !isBreakableIce(state) && !canBurrowSnowyDirt(level, pos, state)) {
         return !state.m_60767_().m_76336_() || state.m_60800_(level, pos) < 0.0F;
      } else {
         return false;
      }
   }

   private static boolean canBurrowSnowyDirt(Level level, BlockPos pos, BlockState state) {
      // A dirt-like block counts only when it is tagged BlockTags.f_144274_, has no block entity,
      // has a non-negative m_60800_ value, and sits in a biome that isSnowyBiome accepts.
      return state.m_204336_(BlockTags.f_144274_) && !state.m_155947_() && state.m_60800_(level, pos) >= 0.0F && isSnowyBiome(level, pos);
   }

   private static boolean isSnowyBiome(Level level, BlockPos pos) {
      // Checks only the path of the biome's registry key, not its namespace, for any of six
      // substrings; for example, a path of frozen_river matches on frozen. A biome with no key
      // gives false.
      return level.m_204166_(pos).m_203543_()
         .map(ResourceKey::m_135782_)
         .map(ResourceLocation::m_135815_)
         .map(
            path -> path.contains("snow")
               || path.contains("frozen")
               || path.contains("ice")
               || path.contains("cold")
               || path.contains("grove")
               || path.contains("peak")
         )
         .orElse(false);
   }

   private static void spawnBlockedBurrow(ServerLevel level, Entity dragon) {
      // A short puff of particles and a sound, played once when tickBurrow stops at a wall.
      Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.45, 0.0);
      level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, 6, 0.22, 0.1, 0.22, 0.018);
      level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11985_, SoundSource.HOSTILE, 0.35F, 1.15F);
   }

   private static void moveBurrowingDragon(Entity dragon, Vec3 direction) {
      // The velocity is replaced, not added to. Each tick sets 0.95 times the horizontal parts of
      // direction and 0.95 * 0.55 = 0.5225 times its vertical part.
      dragon.m_20334_(direction.f_82479_ * BURROW_SPEED, direction.f_82480_ * BURROW_SPEED * 0.55, direction.f_82481_ * BURROW_SPEED);
      dragon.f_19812_ = true;
   }

   private static void setBurrowingPhysics(Entity dragon, boolean enabled) {
      // Toggles f_19794_ and the m_20242_ flag together; tickBurrow sets both and endBurrow clears
      // both.
      dragon.f_19794_ = enabled;
      dragon.m_20242_(enabled);
   }

   /**
    * Raycasts against collision shapes and ignores fluids. A block hit returns the distance to the
    * hit point, floored at 1.0, so a charge fired into an adjacent wall still travels one block;
    * no hit returns maxRange.
    */
   private static double blockTravelDistance(Level level, Entity owner, Vec3 start, Vec3 direction, double maxRange) {
      Vec3 end = start.m_82549_(direction.m_82490_(maxRange));
      BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
      return hit.m_6662_() == HitResult.Type.BLOCK ? Math.max(1.0, start.m_82554_(hit.m_82450_())) : maxRange;
   }

   private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
      // A point 1.55 blocks in front of the eyes along direction, lowered by 0.04.
      return dragon.m_146892_().m_82549_(direction.m_82490_(1.55)).m_82520_(0.0, -0.04, 0.0);
   }

   /**
    * Uses the rider's look when there is a rider, and the dragon's look when that vector is near
    * zero. The vertical part is clamped before normalising. For example, a look of (0.6, -0.8, 0)
    * becomes (0.6, -0.55, 0) and then about (0.74, -0.68, 0), flattening steep dives and climbs.
    */
   private static Vec3 burrowDirection(Entity dragon) {
      Entity rider = dragon.m_146895_();
      Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
      if (look.m_82556_() < 0.001) {
         look = dragon.m_20154_();
      }

      double clampedPitch = Math.max(-0.55, Math.min(0.22, look.f_82480_));
      return normalizeDirection(dragon, new Vec3(look.f_82479_, clampedPitch, look.f_82481_));
   }

   private static double fusilladeRange(int frostTier) {
      return FUSILLADE_RANGE + frostTier * FUSILLADE_TIER_RANGE_BONUS;
   }

   /**
    * Falls back in three steps: the given vector, then the owner's look, then +Z. A vector is
    * rejected when its squared length is below 0.001, so the result is always unit length.
    */
   private static Vec3 normalizeDirection(Entity owner, Vec3 direction) {
      Vec3 dir = direction == null ? Vec3.f_82478_ : direction;
      if (dir.m_82556_() < 0.001) {
         dir = owner.m_20154_();
      }

      if (dir.m_82556_() < 0.001) {
         dir = new Vec3(0.0, 0.0, 1.0);
      }

      return dir.m_82541_();
   }

   /**
    * Returns a horizontal unit vector at right angles to direction by turning its X and Z parts a
    * quarter turn; for example, (0, 0, 1) gives (-1, 0, 0). A direction straight up or down has no
    * horizontal part, so it falls back to +X.
    */
   private static Vec3 perpendicular(Vec3 direction) {
      Vec3 dir = direction.m_82556_() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
      Vec3 side = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_);
      if (side.m_82556_() < 0.001) {
         side = new Vec3(1.0, 0.0, 0.0);
      }

      return side.m_82541_();
   }

   private static boolean isNightFuryBase(Entity entity) {
      if (entity == null) {
         return false;
      } else {
         // An entity type missing from the registry gives a null key, so the method returns false.
         ResourceLocation key = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
         return key != null && "isleofberk".equals(key.m_135827_()) && "night_fury".equals(key.m_135815_());
      }
   }
}
