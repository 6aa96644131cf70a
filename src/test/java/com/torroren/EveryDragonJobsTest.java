package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideable;
import com.torroren.ability.DragonWildBehaviorBudget;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J132-J139: what every Isle of Berk dragon gets: personality buffs, owner defence, eggs that stay put, the rare-colossus
 * and crowd spawn rules, tidal and non-tidal water behaviour and the combat altitude limit.
 */
class EveryDragonJobsTest extends GameTest {
    private static final String PERSONALITY = "NoonesBetterDragonPersonality";

    /** The wild-behaviour budgets are static and keyed by game time: a world restarting at time 0 must not inherit a spent budget. */
    @BeforeEach
    void freshBudget() throws ReflectiveOperationException {
        Field tick = DragonWildBehaviorBudget.class.getDeclaredField("budgetTick");
        tick.setAccessible(true);
        tick.setLong(null, Long.MIN_VALUE);
    }

    // ---- helpers ----

    private Mob mob(String arguments) {
        return (Mob) summon(arguments);
    }

    /** summons through the example and tells whether the entity is still in the world (spawns culled on joining are not) */
    private boolean kept(String arguments) {
        List<String> out = run("summon " + arguments);
        String added = out.stream().filter(line -> line.startsWith("+ #")).reduce((a, b) -> b).orElse(null);
        return added != null && level.getEntity(Integer.parseInt(added.substring(3, added.indexOf(' ', 3)))) != null;
    }

    /** a dragon with a stored personality (as one loaded from a save would have) */
    private Mob dragon(String arguments, String personality) {
        Mob dragon = mob(arguments);
        dragon.getPersistentData().m_128359_(PERSONALITY, personality);
        return dragon;
    }

    /** a zombie too tough to die during the test, to be a lasting target */
    private LivingEntity foe(String position) {
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie " + position);
        zombie.setMaxHealth(100000.0F);
        return zombie;
    }

    private static int amplifier(LivingEntity entity, MobEffect effect) {
        MobEffectInstance instance = entity.m_21124_(effect);
        return instance == null ? -1 : instance.getAmplifier();
    }

    private void water(int x0, int x1, int y0, int y1, int z0, int z1) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.WATER.m_49966_(), 3);
                }
            }
        }
        game.drain();
    }

    private static double horizontalDistance(Entity entity, double x, double z) {
        return Math.hypot(entity.m_20185_() - x, entity.m_20189_() - z);
    }

    private static boolean flying(Entity dragon) {
        return ((ADragonBaseFlyingRideable) dragon).isFlying();
    }

    private String id(Entity entity) {
        return String.valueOf(entity.m_142049_());
    }

    // ---- J132 personality buffs ----

    @Test
    void personalityGivesStandingBuffs() throws Exception {
        start();
        LivingEntity zombie = foe("0 64 30");
        Mob loyal = dragon("isleofberk:deadly_nadder 3 64 0", "loyal");
        Mob aggressive = dragon("isleofberk:deadly_nadder 5 64 -6", "aggressive");
        Mob playful = dragon("isleofberk:deadly_nadder -3 64 0", "playful");
        Mob timid = dragon("isleofberk:deadly_nadder -5 64 -6", "timid");
        Mob protective = dragon("isleofberk:deadly_nadder 0 64 -4", "protective");
        Mob wild = dragon("isleofberk:deadly_nadder 0 64 6", "wild");
        run("tame " + id(loyal), "tame " + id(protective), "target " + id(aggressive) + " " + id(zombie),
                "target " + id(wild) + " " + id(zombie));
        timid.setHealth(20.0F);

        List<String> out = run("tick 40");
        assertEquals(0, amplifier(loyal, MobEffects.f_19606_), out::toString);
        assertEquals(0, amplifier(aggressive, MobEffects.f_19600_), out::toString);
        assertEquals(0, amplifier(playful, MobEffects.f_19596_), out::toString);
        assertEquals(0, amplifier(timid, MobEffects.f_19605_), out::toString);
        assertEquals(0, amplifier(protective, MobEffects.f_19606_), out::toString);
        assertEquals(0, amplifier(player, MobEffects.f_19606_), out::toString);
        assertEquals(0, amplifier(wild, MobEffects.f_19596_), out::toString);
        assertEquals(0, amplifier(wild, MobEffects.f_19600_), out::toString);
        assertTrue(out.contains("effect #" + id(player) + " minecraft:player Player minecraft:resistance 70t amp 0"), out::toString);
    }

    @Test
    void personalityBuffsFollowOwnerDistanceHealthAndCombat() throws Exception {
        start();
        LivingEntity zombie = foe("0 64 60");
        Mob farLoyal = dragon("isleofberk:deadly_nadder 30 64 0", "loyal");
        Mob hurtLoyal = dragon("isleofberk:deadly_nadder 4 64 0", "loyal");
        Mob calmAggressive = dragon("isleofberk:deadly_nadder -30 64 0", "aggressive");
        Mob ragingAggressive = dragon("isleofberk:deadly_nadder -30 64 20", "aggressive");
        Mob fightingTimid = dragon("isleofberk:deadly_nadder 30 64 20", "timid");
        Mob healthyTimid = dragon("isleofberk:deadly_nadder 30 64 -20", "timid");
        Mob farProtective = dragon("isleofberk:deadly_nadder -30 64 -20", "protective");
        Mob riddenWild = dragon("isleofberk:deadly_nadder 2 64 2", "wild");
        run("tame " + id(farLoyal), "tame " + id(hurtLoyal), "tame " + id(farProtective),
                "target " + id(ragingAggressive) + " " + id(zombie), "target " + id(fightingTimid) + " " + id(zombie),
                "ride " + id(riddenWild));
        hurtLoyal.setHealth(hurtLoyal.m_21233_() * 0.5F);
        ragingAggressive.setHealth(ragingAggressive.m_21233_() * 0.3F);
        fightingTimid.setHealth(10.0F);

        List<String> out = run("tick 40");
        // LOYAL: nothing away from the owner; near the owner and below 55% health Regeneration as well.
        assertEquals(-1, amplifier(farLoyal, MobEffects.f_19606_), out::toString);
        assertEquals(0, amplifier(hurtLoyal, MobEffects.f_19606_), out::toString);
        assertEquals(0, amplifier(hurtLoyal, MobEffects.f_19605_), out::toString);
        // AGGRESSIVE: nothing out of combat; Strength II in combat below 35%.
        assertEquals(-1, amplifier(calmAggressive, MobEffects.f_19600_), out::toString);
        assertEquals(1, amplifier(ragingAggressive, MobEffects.f_19600_), out::toString);
        // TIMID: Regeneration only out of combat and when hurt.
        assertEquals(-1, amplifier(fightingTimid, MobEffects.f_19605_), out::toString);
        assertEquals(-1, amplifier(healthyTimid, MobEffects.f_19605_), out::toString);
        // PROTECTIVE: itself always, its owner only within 10.
        assertEquals(0, amplifier(farProtective, MobEffects.f_19606_), out::toString);
        assertEquals(-1, amplifier(player, MobEffects.f_19606_), out::toString);
        // WILD: no Speed while ridden.
        assertEquals(-1, amplifier(riddenWild, MobEffects.f_19596_), out::toString);
    }

    // ---- J133 owner defence ----

    @Test
    void tamedDragonsDefendTheirAttackedOwner() throws Exception {
        start();
        LivingEntity zombie = foe("0 64 12");
        Mob loyal = dragon("isleofberk:deadly_nadder 6 64 0", "loyal");
        Mob aggressive = dragon("isleofberk:deadly_nadder -6 64 0", "aggressive");
        run("tame " + id(loyal), "tame " + id(aggressive));

        List<String> out = run("attack " + id(zombie) + " player 2");
        assertEquals(zombie, loyal.m_5448_());
        assertEquals(zombie, aggressive.m_5448_());
        assertTrue(out.contains("effect #" + id(player) + " minecraft:player Player minecraft:resistance 80t amp 0"), out::toString);
        assertTrue(out.stream().anyMatch(line -> line.startsWith("particles minecraft:angry_villager x5")), out::toString);

        // Both run at the attacker; the aggressive one faster (1.28 against 1.12: a quarter of it per tick here).
        double loyalStart = horizontalDistance(loyal, 0, 12);
        double aggressiveStart = horizontalDistance(aggressive, 0, 12);
        run("tick");
        assertEquals(0.28, loyalStart - horizontalDistance(loyal, 0, 12), 0.01);
        assertEquals(0.32, aggressiveStart - horizontalDistance(aggressive, 0, 12), 0.01);
    }

    @Test
    void onlyTheOwnersLoyalProtectiveOrAggressiveDragonsNearbyRespond() throws Exception {
        start();
        LivingEntity zombie = foe("0 64 12");
        Mob playful = dragon("isleofberk:deadly_nadder 4 64 0", "playful");
        Mob timid = dragon("isleofberk:deadly_nadder -4 64 0", "timid");
        Mob wild = dragon("isleofberk:deadly_nadder 0 64 -4", "wild");
        Mob untamed = dragon("isleofberk:deadly_nadder 8 64 0", "loyal");
        Mob strangers = dragon("isleofberk:deadly_nadder -8 64 0", "protective");
        Mob far = dragon("isleofberk:deadly_nadder 34 64 0", "loyal");
        Mob aggressive = dragon("isleofberk:deadly_nadder 0 64 -8", "aggressive");
        run("tame " + id(playful), "tame " + id(timid), "tame " + id(wild), "tame " + id(far), "tame " + id(aggressive));
        ((ADragonBase) strangers).setTame(true);
        ((ADragonBase) strangers).setOwnerUUID(java.util.UUID.randomUUID());

        run("attack " + id(zombie) + " player 2");
        for (Mob idle : List.of(playful, timid, wild, untamed, strangers, far)) {
            assertNull(idle.m_5448_(), idle::toString);
        }
        assertEquals(zombie, aggressive.m_5448_());
        // An aggressive defender does not shield its owner.
        assertEquals(-1, amplifier(player, MobEffects.f_19606_));
    }

    // ---- J134 eggs ----

    @Test
    void dragonEggsStayPut() throws Exception {
        start();
        LivingEntity zombie = foe("0 64 12");
        Mob egg = mob("isleofberk:night_fury_egg 2 66 0");
        assertEquals(new CompoundTag().toString(), egg.getPersistentData().toString(), "an egg gets no gender or personality");

        egg.m_20334_(0.4, 0.3, -0.4);
        egg.m_21573_().m_26519_(10, 64, 10, 1.0);
        egg.m_6710_(zombie);
        egg.m_21561_(true);
        run("tick");
        assertEquals(2.0, egg.m_20185_(), 1.0E-9);
        assertEquals(0.0, egg.m_20189_(), 1.0E-9);
        assertTrue(egg.m_20186_() < 66.0);
        assertNull(egg.m_5448_());
        assertTrue(egg.m_21573_().m_26571_());
        assertFalse(egg.isAggressive());
        assertEquals(new CompoundTag().toString(), egg.getPersistentData().toString());
    }

    // ---- J135 rare colossi ----

    @Test
    void onlyAboutOneInTwoHundredNaturalColossiIsKept() throws Exception {
        start();
        for (int i = 0; i < 1000; i++) {
            run("summon isleofberk:gronckle bewilderbeast " + (100 + (i % 40) * 50) + " 64 " + (100 + (i / 40) * 50) + " natural");
        }
        run("tick");
        long kept = level.entities().stream().filter(e -> e instanceof ADragonBase).count();
        assertTrue(kept >= 1 && kept <= 12, "kept " + kept + " of 1000");
    }

    @Test
    void colossusCullingSparesNamedPlayerMadeAndOtherSpawns() throws Exception {
        start();
        // natural spawns: a named colossus and a plain Gronckle are kept, a colossus is culled even near the player
        Mob named = (Mob) EntityType.byId("isleofberk:gronckle").m_20615_(level);
        ((ADragonBase) named).setVariantName("purple_death");
        named.setCustomName("Grump");
        named.setPos(80, 64, 0);
        assertTrue(level.spawnNaturally(named, MobSpawnType.NATURAL));
        assertTrue(kept("isleofberk:gronckle 80 64 40 natural"));
        assertFalse(kept("isleofberk:gronckle purple_death 4 64 0 natural"));
        // a spawn egg is not natural-like
        Mob egged = (Mob) EntityType.byId("isleofberk:gronckle").m_20615_(level);
        ((ADragonBase) egged).setVariantName("bewilderbeast");
        egged.setPos(80, 64, -40);
        assertTrue(level.spawnNaturally(egged, MobSpawnType.SPAWN_EGG));
        // unrecorded spawns (no spawn event): kept with a player within 12, culled without
        assertTrue(kept("isleofberk:gronckle bewilderbeast 8 64 0"));
        assertFalse(kept("isleofberk:gronckle bewilderbeast 40 64 0"));
        run("tick");
        assertFalse(named.isRemoved());
        assertFalse(egged.isRemoved());
    }

    // ---- J136 crowded spawns ----

    @Test
    void crowdedNaturalSpawnsAreDenied() throws Exception {
        start();
        for (int x = 20; x <= 24; x += 2) {
            mob("isleofberk:speed_stinger " + x + " 64 0 natural");
            run("tick");
        }
        List<String> out = run("summon isleofberk:speed_stinger 26 64 0 natural");
        assertTrue(out.size() == 1 && out.get(0).endsWith("isleofberk:speed_stinger did not spawn"), out::toString);
        assertEquals(3, level.entities().stream().filter(e -> e instanceof ADragonBase).count());
    }

    @Test
    void crowdCapsCountStingersSlitherwingsAndAllDragonsWithinTheirRadius() throws Exception {
        start();
        // two stingers leave room for a third, and stingers beyond 56 blocks don't count
        mob("isleofberk:speed_stinger 20 64 0");
        mob("isleofberk:speed_stinger 22 64 0");
        run("tick");
        assertTrue(kept("isleofberk:speed_stinger 24 64 0 natural"));
        run("tick");
        assertTrue(kept("isleofberk:speed_stinger 90 64 0 natural"));
        run("tick");
        // a second Slitherwing within 48 is refused
        mob("isleofberk:triple_stryke slitherwing -20 64 100");
        run("tick");
        List<String> refused = run("summon isleofberk:triple_stryke slitherwing -20 64 130 natural");
        assertTrue(refused.size() == 1 && refused.get(0).endsWith("isleofberk:triple_stryke did not spawn"), refused::toString);
        run("tick");
        // eleven dragons of any kind within 42 leave no room for a twelfth
        for (int i = 0; i < 11; i++) {
            mob("isleofberk:deadly_nadder " + (-100 - i * 3) + " 64 -100");
        }
        run("tick");
        List<String> out = run("summon isleofberk:night_fury -110 64 -120 natural");
        assertTrue(out.size() == 1 && out.get(0).endsWith("did not spawn"), out::toString);
    }

    @Test
    void crowdRulesSpareProtectedMobsAndTheJoinDiscardSparesSpawnsByThePlayer() throws Exception {
        start();
        List<Mob> pack = List.of(mob("isleofberk:speed_stinger 20 64 0"), mob("isleofberk:speed_stinger 22 64 0"),
                mob("isleofberk:speed_stinger 24 64 0"));
        run("tick");
        // a named newcomer is never refused
        Mob named = (Mob) EntityType.byId("isleofberk:speed_stinger").m_20615_(level);
        named.setCustomName("Sting");
        named.setPos(26, 64, 0);
        assertTrue(level.spawnNaturally(named, MobSpawnType.NATURAL));
        assertFalse(named.isRemoved());
        run("tick");
        // not natural-like: the check lets it in, but the join discard removes it unless the player is close
        assertFalse(kept("isleofberk:speed_stinger 28 64 0"));
        run("tick");
        Mob byThePlayer = mob("isleofberk:speed_stinger 2 64 3");
        run("tick");
        assertFalse(byThePlayer.isRemoved());
        byThePlayer.m_146870_();
        run("tick");
        // tamed pack members are not counted
        for (Mob stinger : pack) {
            run("tame " + id(stinger));
        }
        run("tick");
        assertTrue(kept("isleofberk:speed_stinger 30 64 0 natural"));
    }

    // ---- J137 tidal dragons ----

    private static final String TIDAL_DONE = "TorroRenTidalWaterDone";
    private static final String TIDAL_NEXT = "TorroRenTidalWaterNextSearch";
    private static final String TIDAL_ATTEMPTS = "TorroRenTidalWaterAttempts";

    @Test
    void tidalDragonsHeadForWaterAndSwim() throws Exception {
        start("wild_behavior_start_delay_ticks = 0", "enable_wild_behavior_movement = false");
        water(22, 27, 60, 63, -3, 3);
        Mob scauldron = mob("isleofberk:skrill albino_scauldron 2 64 0");
        CompoundTag data = scauldron.getPersistentData();

        run("tick 160");
        assertEquals(160L, data.m_128454_(TIDAL_NEXT));
        assertFalse(data.m_128441_(TIDAL_ATTEMPTS));
        // past the first delay it searches within 28, sets off for the water and schedules the next try
        List<String> out = run("tick");
        assertEquals(1, data.m_128451_(TIDAL_ATTEMPTS));
        assertEquals(400L, data.m_128454_(TIDAL_NEXT));
        assertTrue(out.stream().anyMatch(line -> line.startsWith("particles minecraft:bubble x8 at 2 ")), out::toString);
        Vec3 goal = scauldron.m_21573_().goal();
        assertNotNull(goal);
        assertTrue(goal.f_82479_ > 22 && goal.f_82479_ < 28 && goal.f_82480_ < 64, goal::toString);

        // it walks there; in the water it is marked done, swims and keeps its air
        run("tick 140");
        assertTrue(data.m_128471_(TIDAL_DONE), () -> scauldron + " " + data);
        assertTrue(scauldron.m_20072_());
        assertTrue(scauldron.isNoGravity());
        assertEquals(0, amplifier(scauldron, MobEffects.f_19608_));
        assertEquals(1, amplifier(scauldron, MobEffects.f_19593_));
        assertEquals(scauldron.m_6062_(), scauldron.m_20146_());
        run("tick 100");
        assertTrue(scauldron.m_20072_(), scauldron::toString);
    }

    @Test
    void tidalWaterPlacementNeedsAWildTidalDragonPastTheStartDelayAndGivesUpAfterTenTries() throws Exception {
        start("wild_behavior_start_delay_ticks = 200", "enable_wild_behavior_movement = false");
        Mob scauldron = mob("isleofberk:skrill albino_scauldron 2 64 0");
        Mob tamed = mob("isleofberk:skrill albino_scauldron -2 64 0");
        Mob skrill = mob("isleofberk:skrill 0 64 4");
        run("tame " + id(tamed));
        run("tick 200");
        assertFalse(scauldron.getPersistentData().m_128441_(TIDAL_NEXT));
        run("tick");
        assertEquals(360L, scauldron.getPersistentData().m_128454_(TIDAL_NEXT));
        // no water anywhere: the first try waits 240 more, the tenth (as for one that failed nine times) 420, then no more
        run("tick 160");
        assertEquals(1, scauldron.getPersistentData().m_128451_(TIDAL_ATTEMPTS));
        assertEquals(600L, scauldron.getPersistentData().m_128454_(TIDAL_NEXT));
        scauldron.getPersistentData().m_128405_(TIDAL_ATTEMPTS, 9);
        run("tick 240");
        assertEquals(10, scauldron.getPersistentData().m_128451_(TIDAL_ATTEMPTS));
        assertEquals(1020L, scauldron.getPersistentData().m_128454_(TIDAL_NEXT));
        run("tick 440");
        assertEquals(10, scauldron.getPersistentData().m_128451_(TIDAL_ATTEMPTS));
        assertEquals(1020L, scauldron.getPersistentData().m_128454_(TIDAL_NEXT));
        for (Mob other : List.of(tamed, skrill)) {
            assertFalse(other.getPersistentData().m_128441_(TIDAL_NEXT), other::toString);
        }
    }

    // ---- J138 other dragons in water ----

    private static final String WET_EXIT = "TorroRenNonTidalWetExitTicks";

    @Test
    void otherDragonsSwimBreatheAndGetBackToShore() throws Exception {
        start();
        water(8, 15, 60, 63, -4, 4);
        Mob nightFury = mob("isleofberk:night_fury 12 60 0");
        Mob magmaBreather = mob("isleofberk:gronckle magma_breather 12 60 3");
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 9 60 -3");
        ((ADragonBaseFlyingRideable) magmaBreather).setIsFlying(true);

        run("tick");
        // a ground-bound Magma Breather loses flight and heads for the nearest dry land
        assertFalse(flying(magmaBreather));
        assertFalse(magmaBreather.isNoGravity());
        CompoundTag data = magmaBreather.getPersistentData();
        assertEquals(List.of(12, 64, 5), List.of(data.m_128451_("TorroRenShoreTargetX"), data.m_128451_("TorroRenShoreTargetY"),
                data.m_128451_("TorroRenShoreTargetZ")));
        assertEquals(level.m_46467_() - 1 + 160, data.m_128454_("TorroRenShoreTargetUntil"));
        assertTrue(data.m_128454_("TorroRenNextShoreSearch") >= level.m_46467_() - 1 + 40);
        assertEquals(5.5, magmaBreather.m_21573_().goal().f_82481_, 1.0E-9);
        // a flyer is nudged to swim: water flight, no gravity
        assertTrue(flying(nightFury));
        assertTrue(nightFury.isNoGravity());
        assertEquals(35, nightFury.getPersistentData().m_128451_(WET_EXIT));

        // underwater a dragon loses 2 air a tick more than the game takes (3 for a ground-bound one)
        run("tick 9");
        assertEquals(20, zombie.m_20146_() - nightFury.m_20146_());
        assertEquals(30, zombie.m_20146_() - magmaBreather.m_20146_());
        assertTrue(magmaBreather.m_20186_() > 61.0 && magmaBreather.m_20189_() > 4.5, magmaBreather::toString);
        // short of air (below 55%), the swimmer is sent up at 0.075 a tick (flight's hover keeps 90% of it)
        nightFury.m_20301_(100);
        double y = nightFury.m_20186_();
        run("tick");
        assertEquals(0.075 * 0.9, nightFury.m_20186_() - y, 1.0E-9);
    }

    @Test
    void waterRecoveryRiddenSwimmingAndTheWildBehaviourSwitch() throws Exception {
        start();
        water(8, 15, 60, 63, -4, 4);
        water(-15, -8, 64, 64, -4, 4);
        // head above a shallow layer: air comes back 6 a tick on top of the game's 4
        Mob wader = mob("isleofberk:night_fury -12 64 0");
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie -9 64 -3");
        wader.m_20301_(100);
        zombie.m_20301_(100);
        run("tick");
        assertEquals(6, wader.m_20146_() - zombie.m_20146_());
        // out of the water the wet-exit countdown runs: Slowness while it is above 12
        wader.setPos(-20, 64, 0);
        run("tick");
        assertEquals(34, wader.getPersistentData().m_128451_(WET_EXIT));
        assertEquals(0, amplifier(wader, MobEffects.f_19597_));
        run("tick 50");
        assertEquals(0, wader.getPersistentData().m_128451_(WET_EXIT));
        assertNull(wader.m_21124_(MobEffects.f_19597_));

        // ridden in water: water flight steered by the rider's look
        Mob ridden = mob("isleofberk:night_fury 12 60 0");
        run("ride " + id(ridden), "look 12 61 20");
        run("tick");
        assertTrue(flying(ridden));
        assertTrue(ridden.isNoGravity());
        assertTrue(ridden.m_20184_().f_82481_ > 0.1, () -> ridden.m_20184_().toString());
    }

    @Test
    void withWildBehaviourOffOnlyGroundBoundDragonsLoseFlightInWater() throws Exception {
        start(NO_WILD);
        water(8, 15, 60, 63, -4, 4);
        Mob nightFury = mob("isleofberk:night_fury 12 60 0");
        Mob magmaBreather = mob("isleofberk:gronckle magma_breather 12 60 3");
        ((ADragonBaseFlyingRideable) magmaBreather).setIsFlying(true);
        magmaBreather.m_20242_(true);
        run("tick");
        assertFalse(flying(magmaBreather));
        assertFalse(magmaBreather.isNoGravity());
        assertFalse(magmaBreather.getPersistentData().m_128441_("TorroRenShoreTargetX"));
        assertFalse(flying(nightFury));
        assertFalse(nightFury.isNoGravity());
        assertFalse(nightFury.getPersistentData().m_128441_(WET_EXIT));
    }

    // ---- J139 combat altitude ----

    /** how far the dragon fell in one tick from rest */
    private double fallInOneTick(Mob dragon) {
        double y = dragon.m_20186_();
        run("tick");
        return y - dragon.m_20186_();
    }

    private static final double FREE_FALL = 0.08 * 0.98;

    @Test
    void wildDragonsKeepLowInAFight() throws Exception {
        start();
        LivingEntity zombie = foe("0 64 0");
        Mob fighter = mob("isleofberk:night_fury 0 100 10");
        Mob idle = mob("isleofberk:night_fury 20 100 10");
        run("target " + id(fighter) + " " + id(zombie));
        double fighterY = fighter.m_20186_(), idleY = idle.m_20186_();
        run("tick");
        // 36 above the ground and its target: pushed down at the full 0.3 on top of gravity
        assertEquals(FREE_FALL, idleY - idle.m_20186_(), 1.0E-9);
        assertEquals((0.3 + 0.08) * 0.98, fighterY - fighter.m_20186_(), 1.0E-9);
        assertEquals(64 + 4, fighter.m_21573_().goal().f_82480_, 1.0E-9);
    }

    /** spawns a dragon with a spawn reason that is not natural (so a colossus is not culled far from the player) */
    private Mob spawnEgg(String type, String variant, double x, double y, double z) {
        Mob dragon = (Mob) EntityType.byId(type).m_20615_(level);
        if (variant != null) {
            ((ADragonBase) dragon).setVariantName(variant);
        }
        dragon.setPos(x, y, z);
        assertTrue(level.spawnNaturally(dragon, MobSpawnType.SPAWN_EGG));
        game.drain();
        return dragon;
    }

    @Test
    void combatCeilingsDependOnTheFoeAndTheKindAndSpareTamedAndRiddenDragons() throws Exception {
        start();
        // targets held in the air (no gravity), so that only the height above the ground counts
        LivingEntity high = foe("0 86 0");
        LivingEntity highDragon = mob("isleofberk:night_fury 40 86 0");
        high.m_20242_(true);
        highDragon.m_20242_(true);
        LivingEntity low = foe("50 64 60");
        Mob under = mob("isleofberk:night_fury 0 87 40");   // 23 above the ground
        Mob over = mob("isleofberk:night_fury 10 89 40");   // 25 above the ground
        Mob duel = mob("isleofberk:night_fury 20 83 40");   // 19 above the ground, against a dragon
        Mob gronckle = mob("isleofberk:gronckle 40 84 40");   // 20 above the ground
        Mob aboveTarget = mob("isleofberk:night_fury 50 74 40");   // 10 above its target
        Mob nearTarget = mob("isleofberk:night_fury 60 72 40");   // 8 above its target
        Mob tamed = mob("isleofberk:night_fury 70 100 40");
        Mob ridden = mob("isleofberk:night_fury 80 100 40");
        for (Mob dragon : List.of(under, over, gronckle, tamed, ridden)) {
            run("target " + id(dragon) + " " + id(high));
        }
        run("target " + id(duel) + " " + id(highDragon), "target " + id(aboveTarget) + " " + id(low),
                "target " + id(nearTarget) + " " + id(low), "tame " + id(tamed), "ride " + id(ridden));
        // a colossus (which the game already pulls down in the air) is held to 8 above the ground: compared with an idle one
        Mob colossus = spawnEgg("isleofberk:gronckle", "bewilderbeast", 30, 84, 40);
        Mob idleColossus = spawnEgg("isleofberk:gronckle", "bewilderbeast", 30, 84, 80);
        run("target " + id(colossus) + " " + id(high));

        List<Mob> dragons = List.of(under, over, duel, gronckle, aboveTarget, nearTarget, tamed, ridden);
        double[] before = dragons.stream().mapToDouble(Entity::m_20186_).toArray();
        double colossusY = colossus.m_20186_();
        run("tick");
        for (int i = 0; i < dragons.size(); i++) {
            Mob dragon = dragons.get(i);
            double fell = before[i] - dragon.m_20186_();
            boolean expected = dragon == over || dragon == duel || dragon == aboveTarget;
            assertEquals(expected, fell > FREE_FALL + 0.05, () -> dragon + " fell " + fell);
        }
        assertTrue(colossusY - colossus.m_20186_() > colossusY - idleColossus.m_20186_() + 0.01,
                () -> colossus + " / " + idleColossus);
    }
}
