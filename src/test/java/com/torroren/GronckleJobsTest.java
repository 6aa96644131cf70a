/*
 * Checks each named Gronckle variant's abilities by driving the game with verb lines (ride, look,
 * fire, key, tick, target) and asserting on the printed lines for damage, effects, blocks and
 * sounds, plus the entities' own state. Every test must call start() first, since level, player
 * and game only exist after it; the spawn and ride helpers then place entities at fixed points,
 * most dragons at 2 64 0. Damage lines read "damage <describe> <amount> from <source> (health
 * x/20)", and zombies start at 20 health. The testName and spawned fields together seed each
 * spawned entity's UUID, so a test sees the same ids, and the traits that follow them, on every
 * run.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.GACMD.isleofberk.entity.dragons.gronckle.Gronckle;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

/**
 * J39-J51, J53-J59 and J120: the Gronckle variant abilities, played from the example as a rider or left to
 * the dragon's AI, and the rules they rest on (variant and base checks, warm-ups, cooldowns, held and
 * released keys, the AI starts).
 */
class GronckleJobsTest extends GameTest {
    /**
     * Display name of the running test; with the spawn count it seeds each entity's UUID, so
     * different tests get different ids.
     */
    private String testName;
    /**
     * Grows with every spawn and is never reset by start(), so in a test that calls aiRun several
     * times, each world's entities get fresh UUIDs. JUnit Jupiter makes a new instance per test by
     * default, so it begins at 0 in each test.
     */
    private int spawned;

    /**
     * Runs before each test, so testName is set before any spawn builds a UUID from it.
     */
    @BeforeEach
    void name(TestInfo info) {
        testName = info.getDisplayName();
    }

    // J39
    @Test
    void crimsonGoregutterLavaBlastReplacesTheStockShot() throws Exception {
        // With no lines, start() writes only the [dragon_abilities] header to the server config.
        start();
        ride("beachbasher");
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, 12);
        List<String> out = run("look 2 65 12", "fire");
        // The zombie starts at 20 health, so an 8.5 hit prints health 11.5/20; the exact amount
        // ties the shot to this variant.
        assertTrue(out.contains(damage(zombie, "8.5 from mob (health 11.5/20)")), out::toString);
        // 100 ticks is 5 seconds of burning at 20 ticks a second.
        assertEquals(100, zombie.getRemainingFireTicks());
        assertTrue(out.stream().anyMatch(line -> line.startsWith("particles minecraft:lava ")));
        // No SmallFireball in the level means the stock shot was not fired alongside the
        // replacement.
        assertTrue(fireballs().isEmpty());
    }

    // J40
    @Test
    void crimsonGoregutterAntlerChargeHitsExplodesAndBreaksTheGround() throws Exception {
        start();
        Gronckle dragon = ride("beachbasher");
        LivingEntity struck = spawn("minecraft:zombie", null, 2, 64, 14);
        LivingEntity nearby = spawn("minecraft:zombie", null, 5, 64, 16);
        // One tick with the key down is a single press; the 12 ticks after are the warm-up, in
        // which no damage line may appear.
        List<String> warmup = run("look 2 65 14", "key second on", "tick", "key second off", "tick 12");
        assertFalse(warmup.stream().anyMatch(line -> line.startsWith("damage ")), warmup::toString);
        // The ram animation is already playing on the attack controller during the warm-up.
        assertEquals("Gronckle.Ram", dragon.currentAnimations().get("attackController"));
        List<String> charge = run("tick 20");
        // The charge lands within the next 20 ticks: 20 - 11 leaves 9 on the struck zombie.
        assertTrue(charge.contains(damage(struck, "11 from mob (health 9/20)")), charge::toString);
        // With an empty rest, damage() is a prefix for any hit on the second zombie, 3 along x and
        // 2 further along z, which the blast reaches.
        assertTrue(charge.stream().anyMatch(line -> line.startsWith(damage(nearby, ""))), charge::toString);
        assertTrue(charge.stream().anyMatch(line -> line.startsWith("block ") && line.endsWith("minecraft:grass_block -> minecraft:air")));
        assertTrue(struck.isOnFire() && nearby.isOnFire());
    }

    // J41
    @Test
    void hotburpleHeavyBiteBurnsWhatIsInFront() throws Exception {
        start();
        Gronckle dragon = ride("beachcomber");
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, 4);
        // Press, then 6 warm-up ticks; the bite must come on the seventh tick, not before.
        List<String> warmup = run("look 2 65 4", "key second on", "tick", "key second off", "tick 6");
        assertFalse(warmup.stream().anyMatch(line -> line.startsWith("damage ")), warmup::toString);
        assertEquals("Gronckle.Bite", dragon.currentAnimations().get("attackController"));
        List<String> bite = run("tick");
        // 20 - 14 leaves 6 health.
        assertTrue(bite.contains(damage(zombie, "14 from mob (health 6/20)")), bite::toString);
        // 4 s of fire, less the zombie's own tick after the bite
        assertEquals(79, zombie.getRemainingFireTicks());
    }

    // J42
    @Test
    void magmaBreatherLavaPoolLeavesLavaAndHeatsNeighbours() throws Exception {
        start();
        ride("magma_breather");
        LivingEntity zombie = spawn("minecraft:zombie", null, 4, 64, 0);
        // The press waits two ticks after the ride; the pool needs solid ground, as
        // heldKeysPulseUntilReleasedAndThePoolNeedsGround shows.
        List<String> out = run("tick 2", "key second on", "tick", "key second off", "tick 47");
        // The pool forms in the dragon's own column at 2 64 0, and the zombie two blocks off in x
        // takes 2 from inFire: 20 - 2 = 18.
        assertTrue(out.contains("block 2 64 0 minecraft:air -> minecraft:lava"), out::toString);
        assertTrue(out.contains(damage(zombie, "2 from inFire (health 18/20)")), out::toString);
        // A hundred ticks later both the centre and the diagonal neighbour 3 64 1 still hold
        // Blocks.f_49991_.
        run("tick 100");
        assertSame(Blocks.f_49991_, level.m_8055_(new BlockPos(2, 64, 0)).m_60734_());
        assertSame(Blocks.f_49991_, level.m_8055_(new BlockPos(3, 64, 1)).m_60734_());
    }

    // J43
    @Test
    void magmaBreatherIsForcedDownAfterABriefFlight() throws Exception {
        start();
        Gronckle magma = ride("albino_magma");
        run("fly on", "tick 79");
        // After 79 ticks of flight the dragon is still more than two blocks above the ground level
        // of 64.
        assertTrue(magma.m_20186_() > 66.0D, magma::toString);
        // Sixty ticks later it stands exactly at 64 on the ground, though fly is still on.
        run("tick 60");
        assertTrue(magma.m_20096_() && magma.m_20186_() == 64.0D, magma::toString);
        // A Gronckle with no variant, 8 along x, keeps flying for all 140 ticks, so the forced
        // landing comes from the variant.
        Gronckle plain = spawn("isleofberk:gronckle", null, 10, 64, 0);
        run("ride " + plain.m_142049_(), "fly on", "tick 140");
        assertTrue(plain.m_20186_() > 66.0D, plain::toString);
    }

    // J44
    @Test
    void magmaBreatherAndItsRiderResistFireAndLava() throws Exception {
        start();
        Gronckle dragon = ride("magma_breather");
        // Blocks.f_49991_ set into the dragon's own column.
        level.m_7731_(new BlockPos(2, 64, 0), Blocks.f_49991_.m_49966_(), 3);
        List<String> out = run("tick 40");
        // Forty ticks standing in it print no damage for the dragon.
        assertFalse(out.stream().anyMatch(line -> line.startsWith(damage(dragon, ""))), out::toString);
        assertTrue(out.contains("effect " + dragon.describe() + " minecraft:fire_resistance 45t amp 0"), out::toString);
        assertTrue(out.contains("effect " + player.describe() + " minecraft:fire_resistance 45t amp 0"), out::toString);
        // With MobEffects.f_19607_ taken off both, the next two hits are still refused, so the
        // protection does not rest on that effect alone.
        dragon.m_21195_(MobEffects.f_19607_);
        player.m_21195_(MobEffects.f_19607_);
        assertFalse(dragon.m_6469_(DamageSource.LAVA, 4.0F));
        assertFalse(player.m_6469_(DamageSource.f_19305_, 4.0F));
        // A 1-point hit from DamageSource.f_19318_ still lands on the rider, so not every source
        // is refused.
        assertTrue(player.m_6469_(DamageSource.f_19318_, 1.0F));
        LivingEntity zombie = spawn("minecraft:zombie", null, 8, 64, 0);
        // A zombie is still hurt by DamageSource.LAVA, so the refusal covers only the dragon and
        // its rider.
        assertTrue(zombie.m_6469_(DamageSource.LAVA, 4.0F));
    }

    // J45
    @Test
    void rumblehornHeadbuttChargesIntoItsTarget() throws Exception {
        start();
        Gronckle dragon = ride("albino_rumble");
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, 9);
        // Target 9 ahead; the press and 20 ticks cover the warm-up and the run.
        List<String> out = run("look 2 65 9", "key second on", "tick", "key second off", "tick 20");
        // 20 - 13 leaves 7.
        assertTrue(out.contains(damage(zombie, "13 from mob (health 7/20)")), out::toString);
        assertEquals(1, effect(zombie, MobEffects.f_19597_).getAmplifier());
        // The printed slowness line and the amplifier read back from the zombie agree at 1.
        assertTrue(out.contains("effect " + zombie.describe() + " minecraft:slowness 55t amp 1"), out::toString);
        // Both moved along +z: the zombie pushed past 11 from 9, the dragon past 4 from 0.
        assertTrue(zombie.m_20189_() > 11.0D && dragon.m_20189_() > 4.0D, zombie::toString);
    }

    @Test
    void rumblehornHeadbuttStrikesATargetThatStepsIntoItsPathLater() throws Exception {
        start();
        ride("albino_rumble");
        // At x 5.1 the zombie is 3.1 blocks to the side of the line from 2 64 0 toward 2 65 9, off
        // the charge's path for the press and 8 ticks after.
        LivingEntity zombie = spawn("minecraft:zombie", null, 5.1, 64, 2);
        List<String> beside = run("look 2 65 9", "key second on", "tick", "key second off", "tick 8");
        assertFalse(beside.stream().anyMatch(line -> line.startsWith("damage ")), beside::toString);
        // Put onto the path only after those ticks; being hit in the next 6 shows the strike is
        // not decided when the charge starts.
        zombie.setPos(2, 64, 10);
        List<String> out = run("tick 6");
        assertTrue(out.contains(damage(zombie, "13 from mob (health 7/20)")), out::toString);
    }

    // J46
    @Test
    void scuttleclawCopperFlameStreamReplacesTheStockShot() throws Exception {
        start();
        ride("biter");
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, 12);
        List<String> out = run("look 2 65 12", "fire");
        // 20 - 7.35 leaves 12.65.
        assertTrue(out.contains(damage(zombie, "7.35 from mob (health 12.65/20)")), out::toString);
        assertEquals(100, zombie.getRemainingFireTicks());
        assertTrue(fireballs().isEmpty());
    }

    // J47
    @Test
    void scuttleclawDashesWithATrailAndNoDamage() throws Exception {
        start();
        Gronckle dragon = ride("biter");
        spawn("minecraft:zombie", null, 2, 64, 12);
        List<String> out = run("look 2 65 12", "key second on", "tick", "key second off");
        // Read right after the press, and on the movement controller, unlike the antler charge,
        // which shows Gronckle.Ram on the attack controller.
        assertEquals("Gronckle.Ram", dragon.currentAnimations().get("basicMovementController"));
        out.addAll(run("tick 18"));
        // Within 19 ticks from z 0 the dragon passes z 30, well beyond the zombie at 12, without
        // any damage line.
        assertTrue(dragon.m_20189_() > 30.0D, dragon::toString);
        assertTrue(out.stream().anyMatch(line -> line.startsWith("particles minecraft:cloud ")));
        assertFalse(out.stream().anyMatch(line -> line.startsWith("damage ")), out::toString);
    }

    // J48
    @Test
    void bewilderbeastIceBreathFreezesBuildsIceAndLingers() throws Exception {
        start();
        Gronckle dragon = ride("drago_bewilderbeast");
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, 40);
        List<String> shot = run("look 2 65 40", "fire");
        // Only the amount and source are matched, leaving health out of the check.
        assertTrue(shot.stream().anyMatch(line -> line.startsWith(damage(zombie, "10.33 from mob"))), shot::toString);
        assertEquals(6, effect(zombie, MobEffects.f_19597_).getAmplifier());
        assertEquals(2, effect(zombie, MobEffects.f_19599_).getAmplifier());
        assertNotNull(effect(zombie, MobEffects.f_19613_));
        assertTrue(zombie.m_146888_() >= 200);
        // One shot turns blocks into all three kinds of ice.
        assertTrue(shot.stream().anyMatch(line -> line.endsWith("-> minecraft:packed_ice")));
        assertTrue(shot.stream().anyMatch(line -> line.endsWith("-> minecraft:blue_ice")));
        assertTrue(shot.stream().anyMatch(line -> line.endsWith("-> minecraft:ice")));
        assertTrue(fireballs().isEmpty());
        // After the shot the breath keeps pulsing once a tick for 47 ticks, then stops: the next 5
        // ticks hold none.
        assertEquals(47, pulses(run("tick 47")));
        assertEquals(0, pulses(run("tick 5")));
        List<String> held = run("key primary on", "tick 12");
        // A held key pulses once a tick: 12 ticks, 12 pulses.
        assertEquals(12, pulses(held));
        assertEquals("Gronckle.Breath", dragon.currentAnimations().get("attackController"));
        // the released shot, then the lingering breath on its own tick and the 46 after
        assertEquals(1 + 47, pulses(run("key primary off", "tick 47")));
    }

    @Test
    void bewilderbeastHeldIceBreathLaysOneLayerOfIce() throws Exception {
        start();
        ride("drago_bewilderbeast");
        // Looking along +z and holding the key for 12 ticks from the dragon at z 0.
        run("look 2 65 40", "key primary on", "tick 12");
        for (int z = 16; z <= 28; z += 4) {
            // At z 16, 20, 24 and 28 the block at 64, just above the grass, is filled while 65
            // stays air, so repeated pulses do not pile ice up.
            assertFalse(level.m_8055_(new BlockPos(2, 64, z)).m_60795_(), "no ice at z " + z);
            assertTrue(level.m_8055_(new BlockPos(2, 65, z)).m_60795_(), "ice stacked at z " + z);
        }
    }

    // J49
    @Test
    void bewilderbeastAlphaCommandHypnotisesTheDragonsAround() throws Exception {
        start();
        ride("bewilderbeast");
        // This night fury is 28 blocks from the alpha at x 2, the far one 78, and the zombie 8.
        Mob near = spawn("isleofberk:night_fury", null, 30, 64, 0);
        Mob far = spawn("isleofberk:night_fury", null, 80, 64, 0);
        LivingEntity zombie = spawn("minecraft:zombie", null, -6, 64, 0);
        List<String> out = run("key second on", "tick", "key second off", "tick 8");
        assertTrue(out.contains("effect " + near.describe() + " minecraft:glowing 140t amp 0"), out::toString);
        assertNotNull(effect(near, MobEffects.f_19619_));
        // The far dragon and the zombie stay free, so the reach lies between 28 and 78 blocks and
        // the zombie is not taken.
        assertNull(effect(far, MobEffects.f_19619_));
        assertNull(effect(zombie, MobEffects.f_19619_));
    }

    // J50
    @Test
    void hypnotisedDragonsFollowTheAlphaAndTakeItsTargets() throws Exception {
        start();
        Gronckle alpha = ride("bewilderbeast");
        Mob follower = spawn("isleofberk:night_fury", null, 30, 64, 0);
        LivingEntity victim = spawn("minecraft:zombie", null, 0, 64, 12);
        run("key second on", "tick", "key second off", "tick 30");
        // After 30 ticks the follower, spawned at x 30, is within 20, closer to the alpha at x 2.
        assertTrue(follower.m_20185_() < 20.0D, follower::toString);
        // The rider attacks the victim, and the follower takes it as its own target.
        run("attack player " + victim.m_142049_());
        assertSame(victim, follower.m_5448_());
        // With the rider off, a target set directly on the alpha passes to the follower within one
        // tick.
        player.stopRiding();
        LivingEntity alphaTarget = spawn("minecraft:zombie", null, 2, 64, -30);
        run("target " + alpha.m_142049_() + " " + alphaTarget.m_142049_(), "tick");
        assertSame(alphaTarget, follower.m_5448_());
        // 130 more ticks and MobEffects.f_19619_ is still on the follower.
        run("tick 130");
        assertNotNull(effect(follower, MobEffects.f_19619_));
    }

    // J51
    @Test
    void bewilderbeastAndPurpleDeathStayGroundedAndSwim() throws Exception {
        start();
        // Both giant variants share one world; each pass ends by dismounting, removing the dragon
        // and putting back Blocks.f_50016_ at 64 and grass at 63, so the next variant starts on
        // dry ground.
        for (String variant : List.of("bewilderbeast", "purple_death")) {
            Gronckle giant = spawn("isleofberk:gronckle", variant, 2, 64, 0);
            // On dry ground fly on is ignored: after 10 ticks the dragon is not flying and still
            // at 64.
            run("ride " + giant.m_142049_(), "fly on", "tick 10");
            assertFalse(giant.isFlying(), variant);
            assertEquals(64.0D, giant.m_20186_(), variant);
            // Water two blocks deep along z 0 to 7, under and ahead of the dragon.
            for (int z = 0; z < 8; z++) {
                level.m_7731_(new BlockPos(2, 64, z), Blocks.WATER.m_49966_(), 3);
                level.m_7731_(new BlockPos(2, 63, z), Blocks.WATER.m_49966_(), 3);
            }
            // In water it reports flying with no gravity and has moved past z 0.4 in 3 ticks
            // toward the look point.
            run("look 2 65.5 20", "tick 3");
            assertTrue(giant.isFlying() && giant.isNoGravity(), variant);
            assertTrue(giant.m_20189_() > 0.4D, variant);
            player.stopRiding();
            giant.m_146870_();
            for (int z = 0; z < 8; z++) {
                level.m_7731_(new BlockPos(2, 64, z), Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(new BlockPos(2, 63, z), Blocks.GRASS_BLOCK.m_49966_(), 3);
            }
        }
    }

    // J53
    @Test
    void purpleDeathAbyssalInfernoReplacesTheStockShotAndCanBeHeld() throws Exception {
        start();
        ride("purple_death");
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, 40);
        List<String> shot = run("look 2 65 40", "fire");
        // 20 - 13.55 leaves 6.45.
        assertTrue(shot.contains(damage(zombie, "13.55 from mob (health 6.45/20)")), shot::toString);
        assertEquals(1, effect(zombie, MobEffects.f_19613_).getAmplifier());
        assertNotNull(effect(zombie, MobEffects.f_19615_));
        assertTrue(fireballs().isEmpty());
        // A second zombie at the same spot as the first.
        LivingEntity second = spawn("minecraft:zombie", null, 2, 64, 40);
        List<String> held = run("key primary on", "tick 2");
        assertEquals(2, pulses(held));
        // Two held ticks give two pulses and a 9.76 hit, smaller than the 13.55 shot: 20 - 9.76 =
        // 10.24.
        assertTrue(held.contains(damage(second, "9.76 from mob (health 10.24/20)")), held::toString);
        // Unlike the ice breath, releasing leaves no pulses in the next 3 ticks.
        assertEquals(0, pulses(run("key primary off", "tick 3")));
    }

    // J54
    @Test
    void purpleDeathUndertowPullsVictimsIn() throws Exception {
        start();
        ride("purple_death");
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, 28);
        // Press and 7 ticks of warm-up without damage; the pull lands within the 10 after.
        List<String> warmup = run("key second on", "tick", "key second off", "tick 7");
        assertFalse(warmup.stream().anyMatch(line -> line.startsWith("damage ")), warmup::toString);
        List<String> out = run("tick 10");
        // 20 - 4.5 leaves 15.5.
        assertTrue(out.contains(damage(zombie, "4.5 from mob (health 15.5/20)")), out::toString);
        assertEquals(3, effect(zombie, MobEffects.f_19597_).getAmplifier());
        assertEquals(1, effect(zombie, MobEffects.f_19613_).getAmplifier());
        // Pulled from z 28 to under 26, toward the dragon at z 0.
        assertTrue(zombie.m_20189_() < 26.0D, zombie::toString);
        assertNotNull(effect(player, MobEffects.f_19608_));
        assertNotNull(effect(player, MobEffects.f_19606_));
    }

    // J55
    @Test
    void purpleDeathGivesItsGiftsUnderwater() throws Exception {
        start();
        Gronckle dragon = ride("blue_death");
        // On dry ground one tick brings no MobEffects.f_19611_ to the dragon.
        run("tick");
        assertNull(effect(dragon, MobEffects.f_19611_));
        // Water in the dragon's own column.
        level.m_7731_(new BlockPos(2, 64, 0), Blocks.WATER.m_49966_(), 3);
        List<String> out = run("tick");
        for (LivingEntity gifted : List.of(dragon, player)) {
            assertTrue(out.contains("effect " + gifted.describe() + " minecraft:water_breathing 260t amp 0"), out::toString);
            assertTrue(out.contains("effect " + gifted.describe() + " minecraft:night_vision 260t amp 0"), out::toString);
            assertTrue(out.contains("effect " + gifted.describe() + " minecraft:resistance 80t amp 0"), out::toString);
        }
        // Only the rider gets dolphins_grace.
        assertTrue(out.contains("effect " + player.describe() + " minecraft:dolphins_grace 80t amp 0"), out::toString);
        // No MobEffects.f_19605_ at the start; once health is lowered to 20 the next tick prints
        // regeneration.
        assertNull(effect(dragon, MobEffects.f_19605_));
        dragon.setHealth(20.0F);
        assertTrue(run("tick").contains("effect " + dragon.describe() + " minecraft:regeneration 80t amp 0"));
    }

    // J56
    @Test
    void foreverwingAncientSeedBlastBurstsIntoClusterBombsAndCanBeHeld() throws Exception {
        start();
        ride("albino_b");
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, 40);
        LivingEntity aside = spawn("minecraft:zombie", null, 10, 64, 42);
        List<String> shot = run("look 2 65 40", "fire");
        // The zombie 8 along x and 2 further along z is hit too, so the burst reaches beyond the
        // target.
        assertTrue(shot.stream().anyMatch(line -> line.startsWith(damage(zombie, ""))), shot::toString);
        assertTrue(shot.stream().anyMatch(line -> line.startsWith(damage(aside, ""))), shot::toString);
        assertEquals(3, effect(zombie, MobEffects.f_19597_).getAmplifier());
        assertNotNull(effect(zombie, MobEffects.f_19614_));
        // One explosion sound and 1 + 9 wood-break sounds from a single shot.
        assertEquals(1, count(shot, "sound minecraft:entity.generic.explode "));
        assertEquals(1 + 9, count(shot, "sound minecraft:block.wood.break "));
        assertTrue(fireballs().isEmpty());
        // Holding for 13 ticks sets off three explosions.
        List<String> held = run("key primary on", "tick 13");
        assertEquals(3, count(held, "sound minecraft:entity.generic.explode "));
    }

    // J57
    @Test
    void foreverwingRootWaveTravelsToItsTargetAndRootsIt() throws Exception {
        start();
        ride("angel");
        LivingEntity target = spawn("minecraft:zombie", null, 2, 64, 30);
        LivingEntity nearby = spawn("minecraft:zombie", null, 6, 64, 32);
        // Press and 3 ticks: the wave is still on its way from z 0 to the target at z 30, so no
        // MobEffects.f_19597_ yet.
        run("look 2 65 30", "key second on", "tick", "key second off", "tick 3");
        assertNull(effect(target, MobEffects.f_19597_));
        List<String> out = run("tick");
        // On the next tick it arrives: slowness amp 10 and weakness amp 1, both for 240 ticks.
        assertTrue(out.contains("effect " + target.describe() + " minecraft:slowness 240t amp 10"), out::toString);
        assertTrue(out.contains("effect " + target.describe() + " minecraft:weakness 240t amp 1"), out::toString);
        // The zombie 4 along x and 2 further on gets only weakness amp 0, for half as long.
        assertTrue(out.contains("effect " + nearby.describe() + " minecraft:weakness 120t amp 0"), out::toString);
        // 200 ticks on, still inside the 240, the target keeps its effects and stands exactly at z
        // 30, never pushed.
        run("tick 200");
        assertEquals(10, effect(target, MobEffects.f_19597_).getAmplifier());
        assertEquals(2, effect(target, MobEffects.f_19599_).getAmplifier());
        assertEquals(30.0D, target.m_20189_());
    }

    // J58
    @Test
    void foreverwingHealsInJungles() throws Exception {
        start();
        // An unridden angel at 50 health in the starting biome gets no regeneration over 40 ticks.
        Gronckle plains = spawn("isleofberk:gronckle", "angel", 2, 64, 0);
        plains.setHealth(50.0F);
        List<String> out = run("tick 40");
        assertFalse(out.contains("effect " + plains.describe() + " minecraft:regeneration 60t amp 0"), out::toString);
        // Removed, so the jungle dragon is the only one at 2 64 0.
        plains.m_146870_();
        Gronckle jungle = spawn("isleofberk:gronckle", "angel", 2, 64, 0);
        jungle.setHealth(50.0F);
        // After the biome verb switches to bamboo jungle, one tick brings regeneration.
        out = run("biome minecraft:bamboo_jungle", "tick");
        assertTrue(out.contains("effect " + jungle.describe() + " minecraft:regeneration 60t amp 0"), out::toString);
        // Health read from m_21223_ has gone from 50 to 52 in that tick.
        assertEquals(52.0F, jungle.m_21223_());
    }

    // J59
    @Test
    void thunderbottomTailSwingSweepsAside() throws Exception {
        start();
        ride("albino_thunderbottom");
        // The zombie stands 3 along x and 1 behind the dragon at 2 64 0.
        LivingEntity zombie = spawn("minecraft:zombie", null, 5, 64, -1);
        List<String> out = run("key second on", "tick", "key second off", "tick 10");
        // 20 - 6.45 leaves 13.55.
        assertTrue(out.contains(damage(zombie, "6.45 from mob (health 13.55/20)")), out::toString);
        assertTrue(out.contains("effect " + zombie.describe() + " minecraft:slowness 50t amp 1"), out::toString);
        // Knocked from x 5 past x 8, away from the dragon.
        assertTrue(zombie.m_20185_() > 8.0D, zombie::toString);
    }

    @Test
    void thunderbottomTailSwingStrikesATargetThatComesIntoReachLater() throws Exception {
        start();
        ride("albino_thunderbottom");
        // At 9.5 64 4.5 the zombie is out of reach for the press and 6 ticks.
        LivingEntity zombie = spawn("minecraft:zombie", null, 9.5, 64, 4.5);
        List<String> beyond = run("key second on", "tick", "key second off", "tick 6");
        assertFalse(beyond.stream().anyMatch(line -> line.startsWith("damage ")), beyond::toString);
        // Moved to where the previous test's swing hits; it is struck within the next 6 ticks, so
        // the swing is not decided at its start.
        zombie.setPos(5, 64, -1);
        List<String> out = run("tick 6");
        assertTrue(out.contains(damage(zombie, "6.45 from mob (health 13.55/20)")), out::toString);
    }

    // J120
    @Test
    void gronckleAbilityAnimationsPlayWhileTheAbilitiesRun() throws Exception {
        start();
        Gronckle bewilderbeast = ride("bewilderbeast");
        level.m_7731_(new BlockPos(2, 64, 0), Blocks.WATER.m_49966_(), 3);
        run("tick");
        // In water the bewilderbeast plays Gronckle.Fly, matching the flying state it takes in
        // water.
        assertEquals("Gronckle.Fly", bewilderbeast.currentAnimations().get("basicMovementController"));
        // Water taken out before the next ride, which spawns a new dragon at the same spot.
        level.m_7731_(new BlockPos(2, 64, 0), Blocks.f_50016_.m_49966_(), 3);
        Gronckle hotburple = ride("albino_hotburple");
        run("key second on", "tick", "key second off");
        // The bite animation shows right after the press and is gone 20 ticks later.
        assertEquals("Gronckle.Bite", hotburple.currentAnimations().get("attackController"));
        run("tick 20");
        assertNull(hotburple.currentAnimations().get("attackController"));
        Gronckle magma = ride("albino_magma");
        // Two ticks before the press, as in the lava pool test.
        run("tick 2", "key second on", "tick", "key second off");
        assertEquals("Gronckle.Breath", magma.currentAnimations().get("attackController"));
        Gronckle scuttleclaw = ride("albino_scuttleclaw");
        run("key second on", "tick", "key second off");
        // The dash animation shows right after the press; 20 ticks later it is back to
        // Gronckle.walk.
        assertEquals("Gronckle.Ram", scuttleclaw.currentAnimations().get("basicMovementController"));
        run("tick 20");
        assertEquals("Gronckle.walk", scuttleclaw.currentAnimations().get("basicMovementController"));
    }

    // Rules: the variant and base checks
    @Test
    void onlyTheNamedVariantsOnTheirBasesGetTheAbilities() throws Exception {
        start();
        // A Gronckle with no variant, as the baseline.
        ride(null);
        spawn("minecraft:zombie", null, 2, 64, 4);
        List<String> plain = run("look 2 65 4", "fire", "key second on", "tick 10", "key second off");
        // Fire adds exactly one entity, a small_fireball, and the held second key never plays
        // Gronckle.Ram.
        assertEquals(1, count(plain, "+ #"), plain::toString);
        assertTrue(plain.stream().anyMatch(line -> line.startsWith("+ #") && line.contains(" minecraft:small_fireball ")), plain::toString);
        assertFalse(plain.stream().anyMatch(line -> line.startsWith("animation ") && line.contains("Gronckle.Ram")), plain::toString);
        // beachcomber set on a night_fury: the zombie 4 ahead takes no damage from the second key,
        // so that ability needs the Gronckle base.
        Entity nightFury = spawn("isleofberk:night_fury", "beachcomber", 30, 64, 0);
        LivingEntity nightFuryFront = spawn("minecraft:zombie", null, 30, 64, 4);
        List<String> notAHotburple = run("ride " + nightFury.m_142049_(), "look 30 65 4", "key second on", "tick 10", "key second off");
        assertFalse(notAHotburple.stream().anyMatch(line -> line.startsWith(damage(nightFuryFront, ""))), notAHotburple::toString);
        // beachbasher set on a triple_stryke still fires the 8.5 shot, so the replaced primary
        // shot holds on any base.
        Entity tripleStryke = spawn("isleofberk:triple_stryke", "beachbasher", 60, 64, 0);
        LivingEntity strykeTarget = spawn("minecraft:zombie", null, 60, 64, 12);
        List<String> anyBase = run("ride " + tripleStryke.m_142049_(), "look 60 65 12", "fire");
        assertTrue(anyBase.contains(damage(strykeTarget, "8.5 from mob (health 11.5/20)")), anyBase::toString);
    }

    // Rules: warm-ups, cooldowns, a press dropped while busy, mobGriefing
    @Test
    void warmUpsAndCooldownsHoldBackARepeatedPress() throws Exception {
        start();
        // With GameRules.f_46132_ off, the charge below must change no blocks.
        level.m_46469_().getRule(GameRules.f_46132_).set(false);
        ride("beachbasher");
        spawn("minecraft:zombie", null, 2, 64, 14);
        // The second press, 4 ticks into the first's warm-up, is dropped, so the ram sound plays
        // once.
        List<String> charge = run("look 2 65 14", "key second on", "tick", "key second off", "tick 4",
                "key second on", "tick", "key second off", "tick 30");
        assertEquals(1, count(charge, "sound minecraft:entity.goat.prepare_ram "));
        assertFalse(charge.stream().anyMatch(line -> line.startsWith("block ")), charge::toString);
        // A press right after the charge is held back by the cooldown; one 25 ticks later goes
        // through.
        assertEquals(0, count(run("key second on", "tick", "key second off", "tick 60"), "sound minecraft:item.firecharge.use "));
        assertEquals(1, count(run("tick 25", "key second on", "tick", "key second off"), "sound minecraft:item.firecharge.use "));

        ride("beachcomber");
        LivingEntity bitten = spawn("minecraft:zombie", null, 2, 64, 4);
        run("look 2 65 4");
        // By these tick counts the presses land at ticks 2, 76 and 85: the one 74 after the first
        // is held back, the one 83 after bites.
        assertTrue(bitesAfter(bitten, 1));
        assertFalse(bitesAfter(bitten, 66));
        assertTrue(bitesAfter(bitten, 1));

        Gronckle scuttleclaw = ride("biter");
        run("key second on", "tick", "key second off", "tick 29");
        // The dash started at tick 1 is over by tick 30.
        double stopped = scuttleclaw.m_20189_();
        run("key second on", "tick", "key second off", "tick 5");
        // A press 5 ticks later leaves it within 0.5 of where it stopped.
        assertEquals(stopped, scuttleclaw.m_20189_(), 0.5D);
        run("tick 14", "key second on", "tick", "key second off", "tick 5");
        // A press 20 ticks after that one dashes more than 5 blocks on.
        assertTrue(scuttleclaw.m_20189_() > stopped + 5.0D, scuttleclaw::toString);

        ride("albino_bottom");
        List<String> swings = run("key second on", "tick", "key second off", "tick 60",
                "key second on", "tick", "key second off", "tick 12", "key second on", "tick", "key second off");
        // Presses at 0, 61 and 74 ticks: the third, 13 after the second, is held back, so two
        // anvil sounds.
        assertEquals(2, count(swings, "sound minecraft:block.anvil.hit "));
    }

    // Rules: held primary keys pulse and a released key ends them; the lava pool needs solid ground
    @Test
    void heldKeysPulseUntilReleasedAndThePoolNeedsGround() throws Exception {
        start();
        ride("bewilderbeast");
        // Looking down to 64 at z 24, five held ticks give exactly five pulses and the 10 ticks
        // after give none.
        List<String> shortHold = run("look 2 64 24", "key primary on", "tick 5", "key primary off", "tick 10");
        assertEquals(5, pulses(shortHold));

        ride("angel");
        spawn("minecraft:zombie", null, 2, 64, 40);
        // 19 held ticks and 12 after give 4 + 1 explosions.
        List<String> seeds = run("look 2 65 40", "key primary on", "tick 19", "key primary off", "tick 12");
        assertEquals(4 + 1, count(seeds, "sound minecraft:entity.generic.explode "));

        Gronckle magma = ride("magma_breather");
        // Three ticks into flight the press lays no lava in the 20 ticks after.
        List<String> airborne = run("fly on", "tick 3", "key second on", "tick", "key second off", "tick 20");
        assertFalse(airborne.stream().anyMatch(line -> line.endsWith("-> minecraft:lava")), airborne::toString);
        // After landing, the same press lays lava.
        run("fly off", "tick 20");
        assertTrue(magma.m_20096_());
        List<String> grounded = run("key second on", "tick", "key second off", "tick 10");
        assertTrue(grounded.stream().anyMatch(line -> line.endsWith("-> minecraft:lava")), grounded::toString);
    }

    // Rules: an unridden dragon with a target starts its second ability itself
    @Test
    void unriddenDragonsStartTheirAbilitiesAtTheirTargets() throws Exception {
        // Each aiRun builds a fresh world; the zombie is 4 blocks off for the pool and swing, 8
        // for the two charges, 30 for the undertow and root wave.
        assertTrue(aiRun("albino_rumble", 8, 150).stream().anyMatch(line -> line.contains(" 13 from mob ")));
        assertTrue(aiRun("albino_scuttleclaw", 8, 150).stream().anyMatch(line -> line.endsWith(" Gronckle.Ram")));
        assertTrue(aiRun("albino_magma", 4, 150).stream().anyMatch(line -> line.endsWith("-> minecraft:lava")));
        // The undertow's slowness amp 3 line, here for 90 ticks.
        assertTrue(aiRun("purple_death", 30, 200).stream().anyMatch(line -> line.endsWith("minecraft:slowness 90t amp 3")));
        assertTrue(aiRun("angel", 30, 200).stream().anyMatch(line -> line.endsWith("minecraft:slowness 240t amp 10")));
        assertTrue(aiRun("albino_bottom", 4, 150).stream().anyMatch(line -> line.endsWith("minecraft:slowness 50t amp 1")));
    }

    /** a fresh world with an unridden dragon of this variant at 2 64 0 targeting a zombie this far along +z */
    private List<String> aiRun(String variant, int distance, int ticks) throws Exception {
        // start() again, so each call runs in a new world with a new level and game.
        start();
        Gronckle dragon = spawn("isleofberk:gronckle", variant, 2, 64, 0);
        LivingEntity zombie = spawn("minecraft:zombie", null, 2, 64, distance);
        // The target verb gives the dragon the zombie; with no rider, the ability must come from
        // the dragon's own AI within the given ticks.
        return run("target " + dragon.m_142049_() + " " + zombie.m_142049_(), "tick " + ticks);
    }

    /** whether a second press this many ticks from now bites the zombie (put back 4 ahead) by the end of its warm-up */
    private boolean bitesAfter(LivingEntity zombie, int wait) {
        // Waiting first lets the caller choose how far after the last press the next one lands.
        run("tick " + wait);
        // Back 4 ahead and m_20334_ called with zeros, so the earlier bite does not carry over
        // into this check.
        zombie.setPos(2.0D, 64.0D, 4.0D);
        zombie.m_20334_(0.0D, 0.0D, 0.0D);
        List<String> out = run("key second on", "tick", "key second off", "tick 7");
        // Health back to 20, since a second 14 hit would kill a zombie left at 6.
        zombie.setHealth(20.0F);
        return out.stream().anyMatch(line -> line.startsWith(damage(zombie, "14 from mob")));
    }

    /** spawns as the summon verb does, with a UUID fixed by the test and the spawn count */
    @SuppressWarnings("unchecked")
    private <T extends Entity> T spawn(String type, String variant, double x, double y, double z) {
        // Same steps as GameTest's summon with a UUID, but the UUID is name-based on class name,
        // test name and spawn count.
        Entity entity = EntityType.byId(type).m_20615_(level);
        // Reruns give the same ids and UUID-driven traits, while no two spawns in one test share
        // an id.
        entity.setUUID(UUID.nameUUIDFromBytes((getClass().getName() + testName + spawned++).getBytes(StandardCharsets.UTF_8)));
        entity.setPos(x, y, z);
        if (variant != null) {
            ((ADragonBase) entity).setVariantName(variant);
        }
        // Fails the test when m_7967_ returns false.
        assertTrue(level.m_7967_(entity));
        // Drops the spawn's output so the next run returns only what the test's own verbs print.
        game.drain();
        return (T) entity;
    }

    /** a Gronckle of this variant at 2 64 0, ridden by the player */
    private Gronckle ride(String variant) {
        // Always at 2 64 0; each call adds a new dragon there and mounts the player on it.
        Gronckle dragon = spawn("isleofberk:gronckle", variant, 2, 64, 0);
        run("ride " + dragon.m_142049_());
        return dragon;
    }

    private List<SmallFireball> fireballs() {
        // Every SmallFireball in the level; tests expect none after a replaced shot.
        return level.m_6443_(SmallFireball.class, null, null);
    }

    /** breath and beam pulses: each starts with the blaze shot sound */
    private static long pulses(List<String> out) {
        // The trailing space keeps longer sound ids from matching.
        return count(out, "sound minecraft:entity.blaze.shoot ");
    }

    private static String damage(Entity entity, String rest) {
        // With an empty rest this is a prefix for any damage to the entity.
        return "damage " + entity.describe() + " " + rest;
    }

    private static MobEffectInstance effect(LivingEntity entity, MobEffect effect) {
        // Tests treat null here as the effect being absent.
        return entity.m_21124_(effect);
    }
}
