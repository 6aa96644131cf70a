/*
 * Forge event handlers that pass spawn, world-join, tick and attack events to the static dragon
 * ability and behavior helpers, most of them on the side where f_46443_ is false. Entity setup
 * runs when an entity joins the world, and spawn checks can veto or discard crowded or rare
 * spawns. Each living update runs the ability ticks, then budget-gated wild behavior, then heat
 * and water ticks every fifth tick. A rider's player tick applies the configured effect rules to
 * the rider and mount. The only state held here is the set of unknown effect ids already logged.
 */
package com.torroren.event;

import com.torroren.TorroRen;
import com.torroren.ability.ArmorwingMetalAbility;
import com.torroren.ability.BewilderbeastAbility;
import com.torroren.ability.ChangewingAcidAbility;
import com.torroren.ability.DragonAbilityRule;
import com.torroren.ability.DragonAbilityRules;
import com.torroren.ability.DragonAmbientBehavior;
import com.torroren.ability.DragonBehaviorTuning;
import com.torroren.ability.DragonEcologyBehavior;
import com.torroren.ability.DragonForagingBehavior;
import com.torroren.ability.DragonPersonalityBehavior;
import com.torroren.ability.DragonWildBehaviorBudget;
import com.torroren.ability.DragonWildMovementBehavior;
import com.torroren.ability.FirewormHeatAbility;
import com.torroren.ability.FirewormQueenAbility;
import com.torroren.ability.FlameWhipperAbility;
import com.torroren.ability.ForeverwingAbility;
import com.torroren.ability.HobblegruntInvisibilityAbility;
import com.torroren.ability.MagmaBreatherAbility;
import com.torroren.ability.NightTerrorHerdAbility;
import com.torroren.ability.PurpleDeathAbility;
import com.torroren.ability.SandwraithAbility;
import com.torroren.ability.ScauldronAbility;
import com.torroren.ability.SlitherwingVenom;
import com.torroren.ability.SmokebreathAbility;
import com.torroren.ability.SnowWraithAbility;
import com.torroren.ability.SongwingAbility;
import com.torroren.ability.StormcutterAbility;
import com.torroren.config.DragonAbilityConfig;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class DragonAbilityEvents {
    /**
     * Concurrent key set of effect ids already warned about; add returns true only the first time
     * an id is seen, so each unknown id is logged once.
     */
    private final Set<ResourceLocation> missingEffects = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public void onSpecialSpawn(LivingSpawnEvent.SpecialSpawn event) {
        DragonBehaviorTuning.noteSpawnReason(event.getEntityLiving(), event.getSpawnReason());
    }

    @SubscribeEvent
    public void onCheckSpawn(LivingSpawnEvent.CheckSpawn event) {
        // A DENY result vetoes the spawn check, so the entity is not placed.
        if (DragonWildMovementBehavior.shouldDenyCrowdedDragonSpawn(event.getEntityLiving(), event.getSpawnReason())) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        // Everything below runs only when the world's f_46443_ flag is false.
        if (event.getWorld().f_46443_) {
            return;
        }

        // Eggs are stabilized and then skip gender, personality and the spawn discards.
        if (DragonEcologyBehavior.isDragonEgg(event.getEntity())) {
            DragonEcologyBehavior.stabilizeDragonEgg(event.getEntity());
            return;
        }

        // Gender and personality are ensured for every non-egg entity, including ones loaded from
        // disk, because this happens before the loadedFromDisk check.
        DragonEcologyBehavior.ensureGender(event.getEntity());
        DragonPersonalityBehavior.ensurePersonality(event.getEntity());
        // Entities loaded from disk are exempt from the natural-spawn discard checks below.
        if (event.loadedFromDisk()) {
            return;
        }

        // Each discard helper returns true once it has handled the entity, so the stinger check
        // runs only if the colossus check returns false.
        if (DragonBehaviorTuning.discardRareColossusNaturalSpawn(event.getEntity())) {
            return;
        }

        if (DragonWildMovementBehavior.discardCrowdedStingerSpawn(event.getEntity())) {
            return;
        }
    }

    @SubscribeEvent
    public void onWorldTick(net.minecraftforge.event.TickEvent.WorldTickEvent event) {
        // World-level projectile, decoy and root-wave ticks run once per world tick, in the END
        // phase, when f_46443_ is false.
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END
                && !event.world.f_46443_) {
            ArmorwingMetalAbility.tickMetalProjectiles(event.world);
            FlameWhipperAbility.tickTailDecoys(event.world);
            ForeverwingAbility.tickRootWaves(event.world);
        }
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingUpdateEvent event) {
        LivingEntity entity = event.getEntityLiving();
        if (entity.f_19853_.f_46443_) {
            return;
        }

        // Eggs are stabilized and skip all of the per-entity ticks below.
        if (DragonEcologyBehavior.isDragonEgg(entity)) {
            DragonEcologyBehavior.stabilizeDragonEgg(entity);
            return;
        }

        // These helpers are called for every non-egg living entity on each update, with no type
        // check in this handler.
        SlitherwingVenom.tick(entity);
        SmokebreathAbility.tickSmokeTrail(entity);
        SmokebreathAbility.tickMetalHoarding(entity);
        SongwingAbility.tickPassiveMimicry(entity);
        ArmorwingMetalAbility.tickIronAttraction(entity);
        ChangewingAcidAbility.tickBlockCamouflage(entity);
        HobblegruntInvisibilityAbility.tickBlockCamouflage(entity);
        HobblegruntInvisibilityAbility.tickVibranceMagnifier(entity);
        MagmaBreatherAbility.tickLavaAdaptation(entity);
        NightTerrorHerdAbility.tickHerdLeadership(entity);
        SandwraithAbility.tickSandAdaptation(entity);
        BewilderbeastAbility.tickGroundedColossus(entity);
        BewilderbeastAbility.tickDominatedDragon(entity);
        PurpleDeathAbility.tickGroundedColossus(entity);
        PurpleDeathAbility.tickWaterAdaptation(entity);
        ForeverwingAbility.tickRootTrap(entity);
        ForeverwingAbility.tickJungleRegeneration(entity);
        DragonPersonalityBehavior.tickPersonality(entity);
        DragonBehaviorTuning.tickDragonBehavior(entity);
        // Movement runs on every budgeted tick; behaviorLane(entity, 3) then picks one lane, so
        // only one of ecology, foraging or ambient runs per call. For example, a lane of 1 runs
        // foraging only, and any value outside 0 to 2 runs nothing.
        if (DragonWildBehaviorBudget.shouldRunWildBehavior(entity)) {
            if (DragonAbilityConfig.ENABLE_WILD_BEHAVIOR_MOVEMENT.get()) {
                DragonWildMovementBehavior.tickMovement(entity);
            }
            switch (DragonWildBehaviorBudget.behaviorLane(entity, 3)) {
                case 0:
                    if (DragonAbilityConfig.ENABLE_WILD_BEHAVIOR_ECOLOGY.get()) {
                        DragonEcologyBehavior.tickEcology(entity);
                    }
                    break;
                case 1:
                    if (DragonAbilityConfig.ENABLE_WILD_BEHAVIOR_FORAGING.get()) {
                        DragonForagingBehavior.tickForaging(entity);
                    }
                    break;
                case 2:
                    if (DragonAbilityConfig.ENABLE_WILD_BEHAVIOR_AMBIENT.get()) {
                        DragonAmbientBehavior.tickAmbient(entity);
                    }
                    break;
                default:
                    break;
            }
        } else if ((!DragonAbilityConfig.ENABLE_WILD_DRAGON_BEHAVIOR.get()
                || !DragonAbilityConfig.ENABLE_WILD_BEHAVIOR_AMBIENT.get())
                && DragonEcologyBehavior.isDragon(entity)) {
            DragonAmbientBehavior.clearModRestState(entity);
        }
        // Only values of f_19797_ divisible by 5 go on to the heat and water ticks: 0, 5 and 10
        // pass, while 3 returns here.
        if (entity.f_19797_ % 5 != 0) {
            return;
        }

        // The else-if means an entity for which isFireworm is true never gets the queen heat tick.
        if (FirewormHeatAbility.isFireworm(entity)) {
            FirewormHeatAbility.burnTouchingEntities(entity);
        } else if (FirewormQueenAbility.isFirewormQueen(entity)) {
            FirewormQueenAbility.tickQueenHeat(entity);
        }
        ScauldronAbility.tickWaterAdaptation(entity);
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        // The attacker taken from m_7639_ can be null; the wake and personality calls receive it
        // anyway, while the attacker-based abilities below are guarded by the null check.
        Entity attacker = event.getSource().m_7639_();
        DragonAmbientBehavior.wakeFromDamage(event.getEntityLiving(), attacker);
        DragonPersonalityBehavior.onLivingAttacked(event.getEntityLiving(), attacker);
        // The movement reaction needs both config flags, the startup delay to have passed and an
        // active player nearby.
        if (DragonAbilityConfig.ENABLE_WILD_DRAGON_BEHAVIOR.get()
                && DragonAbilityConfig.ENABLE_WILD_BEHAVIOR_MOVEMENT.get()
                && DragonWildBehaviorBudget.isPastStartupDelay(event.getEntityLiving())
                && DragonWildBehaviorBudget.isNearActivePlayer(event.getEntityLiving())) {
            DragonWildMovementBehavior.onDragonAttacked(event.getEntityLiving(), attacker);
        }
        if (attacker != null) {
            FirewormHeatAbility.burnAttackTarget(attacker, event.getEntityLiving());
            FirewormQueenAbility.burnAttackTarget(attacker, event.getEntityLiving());
            StormcutterAbility.burnSalivaAttack(attacker, event.getEntityLiving());
            BewilderbeastAbility.commandDominatedDragonsToAttack(attacker, event.getEntityLiving());
            if (DragonAbilityConfig.ENABLE_WILD_DRAGON_BEHAVIOR.get()
                    && DragonAbilityConfig.ENABLE_WILD_BEHAVIOR_ECOLOGY.get()
                    && DragonWildBehaviorBudget.isPastStartupDelay(event.getEntityLiving())
                    && DragonWildBehaviorBudget.isNearActivePlayer(event.getEntityLiving())) {
                DragonEcologyBehavior.protectYoung(event.getEntityLiving(), attacker);
            }
        }
        // Canceling the event stops the attack: fire or lava immunity is checked first, and the
        // burrowed check runs only if that returns false.
        if (MagmaBreatherAbility.ignoresFireOrLavaDamage(event.getEntityLiving(), event.getSource())) {
            event.setCanceled(true);
        } else if (SandwraithAbility.ignoresDamageWhileBurrowed(event.getEntityLiving(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Rules are applied only in the END phase of the player tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player.f_19853_.f_46443_) {
            return;
        }

        // Only players with an m_20202_ vehicle go further; the rules are matched against that
        // vehicle.
        Entity vehicle = player.m_20202_();
        if (vehicle == null) {
            return;
        }

        // Thermal vision updates when f_19797_ is 0, 10, 20 and so on, independent of the
        // configured interval.
        if (player.f_19797_ % 10 == 0) {
            SnowWraithAbility.tickMountedThermalVision(player, vehicle);
        }

        // TICK_INTERVAL is read on every tick; with 20, rules are applied when f_19797_ is 0, 20,
        // 40 and so on.
        int interval = DragonAbilityConfig.TICK_INTERVAL.get();
        if (player.f_19797_ % interval != 0) {
            return;
        }

        // Every rule that matches the vehicle is applied, in the order matchingRules returns them.
        for (DragonAbilityRule rule : DragonAbilityRules.matchingRules(vehicle)) {
            applyRule(player, vehicle, rule);
        }
    }

    /**
     * Resolves the rule's effect in the registry, builds one instance from the rule's duration,
     * amplifier and flags, and applies it to the rider, the dragon or both, as the rule's target
     * says.
     */
    private void applyRule(Player rider, Entity dragon, DragonAbilityRule rule) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(rule.effectId());
        // An unregistered effect id is skipped on every tick, but the warning is logged only the
        // first time that id is seen.
        if (effect == null) {
            if (missingEffects.add(rule.effectId())) {
                TorroRen.LOGGER.warn("Dragon ability rule '{}' references unknown effect '{}'",
                        rule.id(), rule.effectId());
            }
            return;
        }

        MobEffectInstance instance = new MobEffectInstance(effect, rule.duration(), rule.amplifier(),
                rule.ambient(), rule.visible(), rule.showIcon());

        if (rule.target().affectsRider()) {
            rider.m_7292_(instance);
        }
        // The dragon gets its own copy, made with the copy constructor, so the rider and the
        // dragon never share one instance object; a vehicle that is not a LivingEntity gets
        // nothing.
        if (rule.target().affectsDragon() && dragon instanceof LivingEntity livingDragon) {
            livingDragon.m_7292_(new MobEffectInstance(instance));
        }
    }
}
