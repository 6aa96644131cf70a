/*
 * Drives Deadly Nadder variants through the example's command lines and checks each outcome on the
 * world, the zombies, the dragon's breath fuel and its animation controllers. Each test calls
 * start(), then rideNadder() stores the new dragon in a shared field that fuel() and animation()
 * read, so these helpers always follow the dragon ridden last. Targets are zombies placed along +z
 * ahead of the dragon, and the rider aims with "look". The first block of tests covers one job
 * each. The later tests check the rules behind them: shot cadence, variant matching, cooldowns,
 * stamina, AI range and ownership.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/**
 * J28-J38 and J119: the Deadly Nadder variant abilities, played through the example as a rider (or left to the
 * dragon's own AI): the breath replacements of BreathUserMixin, the second abilities of DeadlyNadderMixin, the
 * Hushboggle spike hook and the ability animations. The dragon stands at 2 64 0 and its rider looks along +z.
 */
class DeadlyNadderJobsTest extends GameTest {
    /**
     * Set only by rideNadder(); a test that rides several dragons in turn leaves this on the
     * latest one.
     */
    private ADragonBase dragon;

    /** summons a Deadly Nadder of this variant at 2 64 0 and rides it */
    private ADragonBase rideNadder(String variant) {
        // The variant word goes between the type and the position, so an empty variant summons a
        // plain Nadder.
        dragon = (ADragonBase) summon("isleofberk:deadly_nadder " + variant + " 2 64 0");
        run("ride " + dragon.m_142049_());
        return dragon;
    }

    private int fuel() {
        // The cast assumes the last ridden dragon is a breath user; the tests expect 100 when a
        // replacement cancelled the stock breath and 99 when the stock breath ran once.
        return ((ADragonBaseFlyingRideableBreathUser) dragon).getRemainingFuel();
    }

    private String animation(String controller) {
        // A missing controller entry comes back as null, which the animation test reads as the
        // stock idle state.
        return dragon.currentAnimations().get(controller);
    }

    private boolean air(int x, int y, int z) {
        // Used to compare single blocks before and after a burrow, to tell what was carved out.
        return level.m_8055_(new BlockPos(x, y, z)).m_60795_();
    }

    // ---- one test per job ----

    @Test
    void j28GaleslashGaleHitsFarAndSplashesInsteadOfTheStockBreath() throws Exception {
        start();
        // The dragon stands at 2 64 0; target and bystander sit 20 and 22 blocks ahead on the same
        // line.
        rideNadder("deathly_galeslash");
        LivingEntity target = zombie("2 64 20");
        LivingEntity beside = zombie("2 64 22");
        // One fire call is enough: the replacement fires on the first call (see the per-call
        // countdown test).
        List<String> out = run("look 2 65 20", "fire");
        assertEquals(14.0F, target.m_21223_(), 0.001F, out::toString);
        // splash: 2.75 * (1 - 2 / 3.25) for a body 2 blocks from the impact
        assertEquals(20.0F - 2.75F * (1.0F - 2.0F / 3.25F), beside.m_21223_(), 0.01F, out::toString);
        assertTrue(target.m_20184_().f_82481_ > 0.5D, "knocked back along the shot");
        assertTrue(count(out, "particles minecraft:cloud") > 20, out::toString);
        assertEquals(100, fuel(), "the stock breath did not run");
        // A stock breath hit would be logged with the source fireBreath; none must appear beside
        // the gale hit.
        assertEquals(0, count(out, "damage #" + target.m_142049_() + " minecraft:zombie 2 from fireBreath"));
    }

    @Test
    void j29GaleslashDashRunsTwentyTicksAlongTheLookWithoutDamage() throws Exception {
        start();
        rideNadder("deathly_galeslash");
        LivingEntity inPath = zombie("2 64 10");
        // The key is held for a single tick, then 25 more ticks run, so the whole 20-tick dash
        // must finish without the key.
        List<String> out = new ArrayList<>(run("look 2 65 20", "key second on", "tick", "key second off"));
        out.addAll(run("tick 25"));
        assertEquals(1, count(out, "particles minecraft:cloud x20"), "one dash began: " + out);
        // One trail line per dash tick, so exactly 20 lines show the dash length.
        assertEquals(20, count(out, "particles minecraft:cloud x8"), "twenty dash ticks with a trail: " + out);
        assertTrue(dragon.m_20189_() > 40.0D, "carried far along +z: " + dragon.m_20189_());
        // The look target shares x = 2 with the dragon, so the dash must not drift sideways.
        assertEquals(2.0D, dragon.m_20185_(), 0.01D);
        assertEquals(20.0F, inPath.m_21223_());
        // Any line containing "damage" fails this, including hits on the dragon or the rider.
        assertEquals(0, count(out, "damage"), out::toString);
    }

    @Test
    void j30ScreamingDeathSpiralFlameBurnsHitsAndSplashes() throws Exception {
        start();
        rideNadder("black_mamba");
        LivingEntity target = zombie("2 64 20");
        LivingEntity beside = zombie("2 64 23");
        List<String> out = run("look 2 65 20", "fire");
        // 11.5 is 8.5 below 20, the same hit the case-insensitive variant test expects.
        assertEquals(11.5F, target.m_21223_(), 0.001F, out::toString);
        assertEquals(140, target.getRemainingFireTicks());
        // 3 blocks from the impact: falloff 1 - 3/3.65 is below the 0.25 floor
        assertEquals(20.0F - 4.25F * 0.25F, beside.m_21223_(), 0.001F, out::toString);
        assertEquals(100, beside.getRemainingFireTicks());
        assertTrue(count(out, "particles minecraft:flame") > 100, out::toString);
        // Every block change must be air turning to fire; any other replacement fails the check.
        assertTrue(count(out, "block ") > 0 && out.stream().filter(l -> l.startsWith("block "))
                .allMatch(l -> l.endsWith("minecraft:air -> minecraft:fire")), out::toString);
        assertEquals(100, fuel(), "the stock breath did not run");
    }

    @Test
    void j31ScreamingDeathBurrowBoresThroughTheGroundWithoutDrops() throws Exception {
        start();
        rideNadder("black_mamba");
        assertFalse(air(2, 63, 3));
        // Looking down toward 2 60 20 aims the burrow into the ground ahead.
        List<String> out = run("look 2 60 20", "key second on", "tick");
        long removed = count(out, "block ");
        // The count is bounded both ways; a bore below 200 or above 420 blocks in one tick fails.
        assertTrue(removed > 200 && removed <= 420, removed + " blocks: " + out);
        assertTrue(out.stream().filter(l -> l.startsWith("block ")).allMatch(l -> l.endsWith("-> minecraft:air")));
        assertTrue(air(2, 63, 3) && air(2, 61, 5) && air(5, 63, 3), "a wide bore ahead and below");
        // "+ #" lines log entities joining the world, so zero means no item drops appeared.
        assertEquals(0, count(out, "+ #"), "nothing dropped: " + out);
        assertTrue(dragon.f_19794_ && dragon.isNoGravity(), "burrowing moves through blocks");
        // Releasing the key and ticking once must clear both movement flags set for the burrow.
        out = run("key second off", "tick");
        assertFalse(dragon.f_19794_ || dragon.isNoGravity(), "release ends the burrow");
    }

    @Test
    void j32GraveknapperBreathesTheScreamingDeathSpiral() throws Exception {
        start();
        rideNadder("bone_mamba");
        LivingEntity target = zombie("2 64 20");
        List<String> out = run("look 2 65 20", "fire");
        assertEquals(11.5F, target.m_21223_(), 0.001F, out::toString);
        assertEquals(140, target.getRemainingFireTicks());
        assertTrue(count(out, "block ") > 0, "fire placed: " + out);
        assertEquals(100, fuel());
    }

    @Test
    void j33GraveknapperRoarAfterSixteenHeldTicksWeakensSlowsAndPushes() throws Exception {
        start();
        rideNadder("bone_mamba");
        LivingEntity near = zombie("2 64 10");
        LivingEntity far = zombie("2 64 19");
        // Fifteen held ticks are one short of the warm-up, so no effect may land yet.
        List<String> out = run("look 2 65 10", "key second on", "tick 15");
        assertEquals(0, count(out, "effect #" + near.m_142049_()), out::toString);
        // The sixteenth held tick fires the roar.
        out = run("tick");
        String zombie = "effect #" + near.m_142049_() + " minecraft:zombie ";
        assertTrue(out.contains(zombie + "minecraft:weakness 230t amp 0"), out::toString);
        assertTrue(out.contains(zombie + "minecraft:slowness 70t amp 1"), out::toString);
        assertTrue(near.m_20184_().f_82481_ > 1.0D, "pushed away from the dragon: " + near.m_20184_());
        // The zombie at 19 blocks shares the line with the near one, so only distance keeps it
        // out.
        assertNull(far.m_21124_(MobEffects.f_19613_), "19 blocks away is out of the roar");
        assertNull(player.m_21124_(MobEffects.f_19613_), "the rider is spared");
        assertTrue(count(out, "sound minecraft:entity.ender_dragon.growl") == 1, out::toString);
    }

    @Test
    void j34WhisperingDeathSpiralFlameBurnsAndHits() throws Exception {
        start();
        rideNadder("albino_whisper");
        LivingEntity target = zombie("2 64 20");
        List<String> out = run("look 2 65 20", "fire");
        // Same hit as the plain gale (14.0) but with 100 fire ticks instead of the Screaming
        // Death's 140.
        assertEquals(14.0F, target.m_21223_(), 0.001F, out::toString);
        assertEquals(100, target.getRemainingFireTicks());
        assertTrue(count(out, "block ") > 0 && out.stream().filter(l -> l.startsWith("block "))
                .allMatch(l -> l.endsWith("minecraft:air -> minecraft:fire")), out::toString);
        assertEquals(100, fuel());
        LivingEntity beyondRange = zombie("2 64 40");
        // Five fire calls aimed 40 blocks out; with range 34 none reaches the zombie.
        run("look 2 65 40", "fire", "fire", "fire", "fire", "fire");
        assertEquals(20.0F, beyondRange.m_21223_(), "range 34 falls short of 40 blocks");
    }

    @Test
    void j35WhisperingDeathBurrowBoresANarrowerTunnel() throws Exception {
        start();
        rideNadder("albino_whisper");
        List<String> out = run("look 2 60 20", "key second on", "tick");
        long removed = count(out, "block ");
        // Bounds of 50 to 190 sit below the Screaming Death's 200 to 420 for the same aim.
        assertTrue(removed > 50 && removed <= 190, removed + " blocks: " + out);
        assertTrue(out.stream().filter(l -> l.startsWith("block ")).allMatch(l -> l.endsWith("-> minecraft:air")));
        assertTrue(air(2, 63, 3), "the bore ahead");
        // The Screaming Death test expects this same block to be carved, so it separates the two
        // bore widths.
        assertFalse(air(5, 63, 3), "3 blocks aside stays (the Screaming Death bore takes it)");
        assertEquals(0, count(out, "+ #"), "nothing dropped");
    }

    @Test
    void j36RazorwhipBluePlasmaHitsAndBurns() throws Exception {
        start();
        rideNadder("wingnutt");
        LivingEntity target = zombie("2 64 20");
        // A fractional z places the bystander 1.5 blocks from the impact point.
        LivingEntity beside = zombie("2 64 21.5");
        List<String> out = run("look 2 65 20", "fire");
        assertEquals(12.5F, target.m_21223_(), 0.001F, out::toString);
        assertEquals(60, target.getRemainingFireTicks());
        // 1.5 blocks from the impact: 3.25 * (1 - 1.5 / 2.9)
        assertEquals(20.0F - 3.25F * (1.0F - 1.5F / 2.9F), beside.m_21223_(), 0.01F, out::toString);
        assertEquals(40, beside.getRemainingFireTicks());
        assertTrue(count(out, "particles minecraft:dragon_breath") > 0, out::toString);
        assertEquals(100, fuel(), "the stock breath did not run");
    }

    @Test
    void j37RazorwhipSpikeVolleyHitsThreeTargetsInsteadOfTheStockSpikes() throws Exception {
        start();
        rideNadder("albino_razorwhip");
        LivingEntity left = zombie("0 64 20");
        LivingEntity middle = zombie("2 64 20");
        LivingEntity right = zombie("4 64 20");
        // The three zombies stand 2 blocks apart across the aim line at z = 20; the volley must
        // reach all three in one press.
        List<String> out = run("look 2 65 20", "key second on", "tick", "key second off");
        assertEquals(12.0F, left.m_21223_(), out::toString);
        assertEquals(12.0F, middle.m_21223_(), out::toString);
        assertEquals(12.0F, right.m_21223_(), out::toString);
        assertTrue(count(out, "particles minecraft:crit") > 0, out::toString);
        // No entity joins the world, so the stock spike projectiles were replaced, not added to.
        assertEquals(0, count(out, "+ #"), "no stock spike entity: " + out);
    }

    @Test
    void j38HushboggleSpikesSlowWhatTheyHurt() throws Exception {
        start();
        rideNadder("blazeboggle");
        LivingEntity target = zombie("2 64 10");
        // Aiming at y 66.5 lifts the stock spikes so they arc onto the zombie 10 blocks ahead.
        List<String> out = new ArrayList<>(run("look 2 66.5 10", "key second on", "tick", "key second off"));
        // The stock volley adds five spike entities; the Hushboggle only adds the slowing on hit.
        assertEquals(5, count(out, "+ #"), "the stock spike volley still flies: " + out);
        out.addAll(run("tick 10"));
        assertTrue(target.m_21223_() < 20.0F, "the stock spike hurt it: " + out);
        assertTrue(out.contains("effect #" + target.m_142049_() + " minecraft:zombie minecraft:slowness 95t amp 1"), out::toString);
    }

    @Test
    void j119NadderAbilityAnimationsPlayWhileTheirCountersRun() throws Exception {
        start();
        rideNadder("deathly_galeslash");
        // The first tick with the key held starts the dash, so ticks 1 to 19 show the dive and
        // tick 20 does not.
        run("look 2 65 20", "key second on", "tick", "key second off");
        assertEquals("nadder.dive", animation("basicMovementController"), "Galeslash dash");
        run("tick 18");
        assertEquals("nadder.dive", animation("basicMovementController"));
        run("tick");
        assertNotEquals("nadder.dive", animation("basicMovementController"), "stock once the dash ends");

        // Each variant begins with its own start() and its own ride.
        start();
        rideNadder("black_mamba");
        run("look 2 60 20", "key second on", "tick", "key second off");
        assertEquals("nadder.dive", animation("basicMovementController"), "Screaming Death burrow");
        start();
        rideNadder("albino_whisper");
        run("look 2 60 20", "key second on", "tick", "key second off");
        assertEquals("nadder.dive", animation("basicMovementController"), "Whispering Death burrow");

        start();
        rideNadder("bone_mamba");
        // One held tick starts the warm-up animation; tick 16 roars, and the aftershock lasts 11
        // more ticks after release.
        run("key second on", "tick");
        assertEquals("nadder.breath", animation("attackController"), "Graveknapper roar warm-up");
        run("tick 15", "key second off", "tick 11");
        assertEquals("nadder.breath", animation("attackController"), "Graveknapper roar aftershock");
        run("tick");
        assertNull(animation("attackController"), "stock (idle) once the aftershock ends");

        start();
        rideNadder("wingnutt");
        // The spike dart animation lasts 12 ticks: still set after 11 more, gone after the next.
        run("key second on", "tick", "key second off");
        assertEquals("nadder.dart", animation("attackController"), "Razorwhip spikes");
        run("tick 11");
        assertEquals("nadder.dart", animation("attackController"));
        run("tick");
        assertNull(animation("attackController"));
    }

    // ---- the rules these jobs rest on ----

    /** The fire-call indices (1-based) at which each variant's breath replacement fires; ticks between calls do not count. */
    private List<Integer> shotsOver(String variant, int calls) {
        rideNadder(variant);
        // Aiming well above level ground at 2 80 20 keeps shots from hitting anything, so only the
        // sounds count.
        run("look 2 80 20");
        List<Integer> shots = new ArrayList<>();
        for (int call = 1; call <= calls; call++) {
            // Each call pairs one fire with two ticks; any sound line in that output marks a shot
            // for that call.
            if (count(run("fire", "tick 2"), "sound ") > 0) {
                shots.add(call);
            }
        }
        return shots;
    }

    @Test
    void breathReplacementsCountDownPerFireCallAndAlwaysCancelTheStockBreath() throws Exception {
        start();
        // Worked example: shots on calls 1, 4 and 7 mean the Galeslash fires on the first call and
        // then every third.
        assertEquals(List.of(1, 4, 7), shotsOver("albino_galeslash", 9));
        assertEquals(100, fuel());
        assertEquals(List.of(1, 5, 9), shotsOver("yellow_diamond", 9));
        assertEquals(List.of(1, 5, 9), shotsOver("brann", 9));
        // Banded fires on calls 1 and 6, every fifth call; the next shot would fall on call 11.
        assertEquals(List.of(1, 6), shotsOver("banded", 9));
        assertEquals(List.of(1, 4, 7), shotsOver("albino_razorwhip", 9));
        assertEquals(100, fuel());
    }

    @Test
    void onlyListedVariantsOfTheDeadlyNadderGetTheAbilities() throws Exception {
        start();
        LivingEntity target = zombie("2 64 5");
        // An empty variant gives the plain Nadder, whose stock breath uses one fuel.
        rideNadder("");
        run("look 2 65 5", "fire");
        assertEquals(99, fuel(), "a plain nadder breathes its stock fire");
        assertEquals(18.0F, target.m_21223_(), "stock breath: 2 damage");

        rideNadder("BLACK_MAMBA");
        // The zombie at z = 5 already took 2 from the plain Nadder, so its reading is stored
        // before this hit.
        run("look 2 65 5", "tick 10");
        float before = target.m_21223_();
        run("fire");
        assertEquals(100, fuel(), "variant names are matched ignoring case");
        // The uppercase name still gets the spiral flame's 8.5 hit.
        assertEquals(before - 8.5F, target.m_21223_(), 0.001F);

        Entity zippleback = summon("isleofberk:zippleback wingnutt 2 64 0");
        run("ride " + zippleback.m_142049_(), "look 2 65 5", "tick 10", "fire");
        // Fuel drops to 99, so the Zippleback's stock breath ran even with a Razorwhip variant
        // name.
        assertEquals(99, ((ADragonBaseFlyingRideableBreathUser) zippleback).getRemainingFuel(),
                "a Razorwhip name on another base keeps the stock breath");
        List<String> out = run("key second on", "tick", "key second off");
        assertEquals(0, count(out, "sound minecraft:entity.arrow.shoot"), "and gets no spike volley: " + out);
    }

    @Test
    void galeslashDashCoolsDownFiftyTwoTicksWhileTheKeyIsHeld() throws Exception {
        start();
        rideNadder("deathly_galeslash");
        run("look 2 65 20", "key second on");
        // Holding the key for 52 ticks gives only the dash that starts on tick 1.
        List<String> out = run("tick 52");
        assertEquals(1, count(out, "particles minecraft:cloud x20"), "one dash in the first 52 ticks");
        out = run("tick");
        // The second dash starts on tick 53, so dash starts are 52 ticks apart while the key stays
        // held.
        assertEquals(1, count(out, "particles minecraft:cloud x20"), "the next starts on tick 53");
    }

    @Test
    void burrowsRunOnStaminaThatRefillsThreePerIdleTickAndStopAtProtectedBlocks() throws Exception {
        start();
        rideNadder("black_mamba");
        // looking up, it burrows through the air: nothing to carve, only the stamina counts
        List<String> out = run("look 2 80 20", "key second on", "tick 140");
        // the dust behind the dragon is drawn once per burrow tick
        assertEquals(130, count(out, "particles minecraft:cloud x8"), "130 ticks of stamina");
        // Ten idle ticks refill 30 stamina, so the next 40 held ticks give exactly 30 burrow
        // ticks.
        out = run("key second off", "tick 10", "key second on", "tick 40");
        assertEquals(30, count(out, "particles minecraft:cloud x8"), "10 idle ticks give 30 back");

        start();
        rideNadder("banded");
        // The Banded burrow draws its dust as x5 lines, which is how its 105 ticks are counted
        // apart from the x8 lines.
        out = run("look 2 80 20", "key second on", "tick 110");
        assertEquals(105, count(out, "particles minecraft:cloud x5"), "the Whispering Death holds 105");

        start();
        rideNadder("yellow_diamond");
        // An obsidian block in the bore path ends the burrow on its first tick, before anything is
        // carved.
        run("setblock 2 63 6 minecraft:obsidian");
        out = run("look 2 60 20", "key second on", "tick");
        assertEquals(0, count(out, "block "), "nothing carved: " + out);
        assertFalse(dragon.f_19794_, "the burrow ended at once");
        assertEquals(1, count(out, "particles minecraft:smoke x8"), "the blocked-burrow puff: " + out);
    }

    @Test
    void graveRoarWarmUpIsLostOnReleaseAndCoolsDownEightySixTicks() throws Exception {
        start();
        rideNadder("graveknapper");
        // Two runs of 10 held ticks, broken by a release, must not add up to the 16-tick warm-up.
        List<String> out = run("look 2 65 8", "key second on", "tick 10", "key second off", "tick",
                "key second on", "tick 10");
        assertEquals(0, count(out, "sound minecraft:entity.ender_dragon.growl"), "twenty held ticks, not in a row");
        out = run("tick 6");
        // Six more held ticks complete 16 in a row.
        assertEquals(1, count(out, "sound minecraft:entity.ender_dragon.growl"), "sixteen in a row");
        out = run("tick 100");
        assertEquals(0, count(out, "sound minecraft:entity.ender_dragon.growl"), "cooling down and warming again");
        out = run("tick");
        // The next roar comes on the 101st tick after the first, with the key held throughout.
        assertEquals(1, count(out, "sound minecraft:entity.ender_dragon.growl"), "86 cooldown + 16 warm-up ticks later");
    }

    @Test
    void graveRoarAiNeedsAnUnriddenDragonAndATargetInRange() throws Exception {
        start();
        Entity wild = summon("isleofberk:deadly_nadder wormgrave 2 64 0");
        LivingEntity tooFar = zombie("2 64 19");
        // The unridden dragon is given a target 19 blocks away, outside the 17-block roar range.
        List<String> out = run("target " + wild.m_142049_() + " " + tooFar.m_142049_(), "tick 200");
        assertEquals(0, count(out, "sound minecraft:entity.ender_dragon.growl"), "19 blocks is beyond 17");

        LivingEntity near = zombie("2 64 10");
        out = run("target " + wild.m_142049_() + " " + near.m_142049_(), "tick 200");
        long roars = count(out, "sound minecraft:entity.ender_dragon.growl");
        // With a 114-tick cooldown, 200 ticks allow one or two roars depending on when the first
        // fires.
        assertTrue(roars >= 1 && roars <= 2, roars + " AI roars in 200 ticks (cooldown 114)");

        run("ride " + wild.m_142049_());
        out = run("tick 200");
        assertEquals(0, count(out, "sound minecraft:entity.ender_dragon.growl"), "a ridden dragon leaves it to the rider");
    }

    @Test
    void razorwhipVolleysCoolDownTwentyFourTicksForTheRiderAndSeventyForTheAi() throws Exception {
        start();
        rideNadder("wingnutt");
        run("look 2 65 20", "key second on");
        List<String> out = run("tick 48");
        // With the key held, volleys fall on ticks 1, 25 and 49, 24 ticks apart.
        assertEquals(2, count(out, "sound minecraft:entity.arrow.shoot"), "ticks 1 and 25");
        out = run("tick");
        assertEquals(1, count(out, "sound minecraft:entity.arrow.shoot"), "tick 49");

        start();
        Entity wild = summon("isleofberk:deadly_nadder razorwhip 2 64 0");
        LivingEntity target = zombie("2 64 15");
        run("target " + wild.m_142049_() + " " + target.m_142049_());
        List<Integer> volleyTicks = new ArrayList<>();
        // Stops at 300 ticks or once the check on the target fails, recording each tick with an
        // arrow sound.
        for (int tick = 1; tick <= 300 && target.m_6084_(); tick++) {
            if (count(run("tick"), "sound minecraft:entity.arrow.shoot") > 0) {
                volleyTicks.add(tick);
            }
        }
        assertTrue(volleyTicks.size() >= 2, "the AI fires at its target: " + volleyTicks);
        for (int i = 1; i < volleyTicks.size(); i++) {
            // Each pair of recorded volleys must be at least 70 ticks apart.
            assertTrue(volleyTicks.get(i) - volleyTicks.get(i - 1) >= 70, "70 ticks apart: " + volleyTicks);
        }

        LivingEntity outOfRange = zombie("2 64 40");
        out = run("target " + wild.m_142049_() + " " + outOfRange.m_142049_(), "tick 150");
        assertEquals(0, count(out, "sound minecraft:entity.arrow.shoot"), "beyond 34 blocks: no volley");
        LivingEntity inRange = zombie("2 64 12");
        // Riding the dragon in the same call as the retarget hands the volley to the rider, so
        // none fires.
        out = run("target " + wild.m_142049_() + " " + inRange.m_142049_(), "ride " + wild.m_142049_(), "tick 150");
        assertEquals(0, count(out, "sound minecraft:entity.arrow.shoot"), "a ridden dragon leaves it to the rider");
    }

    @Test
    void hushboggleSlownessNeedsAHushboggleOwner() throws Exception {
        start();
        rideNadder("");
        LivingEntity target = zombie("2 64 10");
        // Same aim and timing as the Hushboggle test, but from a plain Nadder.
        List<String> out = run("look 2 66.5 10", "key second on", "tick", "key second off", "tick 10");
        assertTrue(target.m_21223_() < 20.0F, "a plain nadder's spike hurt it: " + out);
        assertNull(target.m_21124_(MobEffects.f_19597_), "but does not slow it");
    }
}
