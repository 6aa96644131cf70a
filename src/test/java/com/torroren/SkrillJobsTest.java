/*
 * Checks the Skrill variant abilities by driving a running game with text commands and reading
 * back the lines it logs. Each test calls start, places dragons and zombies with summon and
 * zombie, then passes commands such as ride, look, fire, key and tick to run, which returns that
 * step's log lines. Assertions match damage, effect, sound, particle, block and weather lines by
 * prefix, or count them. Game state carries over between run calls within a test, so ticks are
 * split across calls to check exactly when an ability fires. The helpers at the end lay water
 * pools, read the attack animation, count held-fire shots and check second-ability cooldowns.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** J89-J99 and J124: the Skrill variants (Skrillknapper, Skrillcutter, Shockjaw, Flightmare, Scauldron), played through the example. */
class SkrillJobsTest extends GameTest {

    // ---- Skrillknapper ----

    @Test
    void j89SkrillknapperElectricFireBlastReplacesTheBreath() throws Exception {
        start();
        Entity knapper = summon("isleofberk:skrill bubblebone 2 64 0");
        LivingEntity hit = zombie("2 64 20");
        // The chained zombie stands 2 blocks across and 1 further along from the one in the line
        // of fire, so only the chain from the first hit reaches it.
        LivingEntity chained = zombie("4 64 21");
        List<String> out = run("ride " + knapper.m_142049_(), "look 2 65 20", "fire");
        assertHas(out, "damage " + hit.describe() + " 7.2 from mob");
        assertHas(out, "effect " + hit.describe() + " minecraft:slowness 56t amp 2");
        assertHas(out, "effect " + hit.describe() + " minecraft:mining_fatigue 56t amp 1");
        assertHas(out, "effect " + hit.describe() + " minecraft:weakness 56t amp 0");
        // The chained hit is half the direct one, 3.6 against 7.2, and its burning is shorter, 60
        // ticks against 100.
        assertHas(out, "damage " + chained.describe() + " 3.6 from mob");
        assertEquals(100, hit.getRemainingFireTicks());
        assertEquals(60, chained.getRemainingFireTicks());
        assertNoStockBreath(out);
    }

    @Test
    void j90SkrillknapperElectricRoar() throws Exception {
        start();
        Entity knapper = summon("isleofberk:skrill albino_skrillknapper 2 64 0");
        LivingEntity zombie = zombie("2 64 8");
        // The press takes one tick and fourteen more pass, 15 in all, so the zombie must be
        // untouched until the next run, the 16th tick.
        List<String> out = run("ride " + knapper.m_142049_(), "key second on", "tick 1", "key second off", "tick 14");
        assertHas(out, "sound minecraft:item.trident.thunder at 2 64.9 0");
        assertEquals(0, hits(out, zombie), "roared during its 16-tick warm-up");
        out = run("tick 1");
        assertHas(out, "sound minecraft:entity.ender_dragon.growl at 2 64 0");
        assertHas(out, "damage " + zombie.describe() + " 4.5 from mob");
        assertHas(out, "effect " + zombie.describe() + " minecraft:slowness 117t amp 7");
        assertHas(out, "effect " + zombie.describe() + " minecraft:mining_fatigue 117t amp 3");
        assertHas(out, "effect " + zombie.describe() + " minecraft:weakness 117t amp 0");
        assertHas(out, "effect " + zombie.describe() + " minecraft:glowing 157t amp 0");
        assertEquals(59, zombie.getRemainingFireTicks()); // 3 s, one tick of it burnt already
        // The zombie started at z 8 and the dragon at z 0, so a z above 8 shows the roar knocked
        // it away.
        assertTrue(zombie.m_20189_() > 8.0D, "not pushed away");
        // the electric coat crackles for 10 ticks after the roar
        assertEquals(9, count(run("tick 9"), "particles minecraft:electric_spark x5 at "));
        assertEquals(0, count(run("tick 1"), "particles minecraft:electric_spark x5 at "));
    }

    // ---- Skrillcutter ----

    @Test
    void j91SkrillcutterSkyRoarCallsAStormNearTheBuildLimit() throws Exception {
        start();
        Entity cutter = summon("isleofberk:skrill stormskriller 2 64 0");
        LivingEntity zombie = zombie("2 64 20");
        // 1 + 12 = 13 ticks pass without a hit, so the roar lands on the 14th tick, two ticks
        // sooner than the Skrillknapper's.
        List<String> out = run("ride " + cutter.m_142049_(), "key second on", "tick 1", "key second off", "tick 12");
        assertEquals(0, hits(out, zombie), "roared during its 14-tick warm-up");
        out = run("tick 1");
        assertHas(out, "damage " + zombie.describe() + " 7.5 from mob");
        assertHas(out, "effect " + zombie.describe() + " minecraft:slowness 127t amp 6");
        assertHas(out, "effect " + zombie.describe() + " minecraft:mining_fatigue 127t amp 2");
        assertHas(out, "effect " + zombie.describe() + " minecraft:weakness 127t amp 1");
        // At y 64 no weather line is logged, so the storm depends on the height of the roar.
        assertEquals(0, count(out, "weather"), "a storm far below the sky");
        // high up, the same roar calls a thunderstorm and strengthens the dragon and its rider
        Entity high = summon("isleofberk:skrill albino_skrillcutter 40 310 0");
        // The second dragon is made to fly at y 310 before it is ridden, and again 1 + 13 = 14
        // ticks reach the roar.
        out = run("fly " + high.m_142049_(), "ride " + high.m_142049_(), "key second on", "tick 1", "key second off", "tick 13");
        assertHas(out, "weather thunder for 3600t");
        // Besides the logged line, the level itself must report thunder, so the weather really
        // changed.
        assertTrue(level.isThundering());
        assertHas(out, "effect " + high.describe() + " minecraft:strength 3600t amp 1");
        // The rider gets the same 3600-tick strength as the dragon, matching the storm's length.
        assertHas(out, "effect " + player.describe() + " minecraft:strength 3600t amp 1");
    }

    // ---- Shockjaw ----

    @Test
    void j92ShockjawBioElectricBlastReplacesTheBreathAndClearsSnow() throws Exception {
        start();
        Entity shockjaw = summon("isleofberk:skrill albinojaw 2 64 0");
        LivingEntity hit = zombie("2 64 20");
        LivingEntity chained = zombie("4 64 21");
        // The snow at z 10 lies on the path from the dragon at z 0 to the target at z 20, so the
        // blast clears it on its way.
        List<String> out = run("setblock 2 64 10 minecraft:snow", "ride " + shockjaw.m_142049_(), "look 2 65 20", "fire");
        assertHas(out, "damage " + hit.describe() + " 7 from mob");
        assertHas(out, "effect " + hit.describe() + " minecraft:slowness 55t amp 2");
        assertHas(out, "effect " + hit.describe() + " minecraft:mining_fatigue 55t amp 1");
        assertHas(out, "effect " + hit.describe() + " minecraft:weakness 50t amp 0");
        // The chained zombie again takes half the direct damage, 3.5 against 7.
        assertHas(out, "damage " + chained.describe() + " 3.5 from mob");
        assertHas(out, "block 2 64 10 minecraft:snow -> minecraft:air");
        assertNoStockBreath(out);
    }

    @Test
    void j93ShockjawSpeedSurge() throws Exception {
        start();
        Entity shockjaw = summon("isleofberk:skrill anemone 2 64 0");
        // Looking slightly up along z sends the surge toward z 40; 1 + 33 = 34 ticks are stepped.
        List<String> out = run("ride " + shockjaw.m_142049_(), "look 2 65.5 40", "key second on", "tick 1", "key second off", "tick 33");
        // The 8-tick speed effect is reapplied on every one of the 34 ticks, so exactly 34 such
        // lines appear; the message supplier only builds the shown log if the check fails.
        assertEquals(34, count(out, "effect " + shockjaw.describe() + " minecraft:speed 8t amp 1"), () -> shown(out));
        assertTrue(count(out, "particles minecraft:electric_spark x8 at ") >= 34, "no electric trail");
        // Starting at z 0, passing z 60 within 34 ticks shows the surge moved the dragon, not just
        // gave it the effect.
        assertTrue(shockjaw.m_20189_() > 60.0D, "surged only to z " + shockjaw.m_20189_());
        // Five more ticks bring no fresh speed line, so the surge stopped after 34 ticks.
        assertEquals(0, count(run("tick 5"), "effect " + shockjaw.describe() + " minecraft:speed"), "the surge lasted over 34 ticks");
    }

    // ---- Flightmare ----

    @Test
    void j94FlightmareParalysisStreamReplacesTheBreath() throws Exception {
        start();
        Entity flightmare = summon("isleofberk:skrill albino_aura 2 64 0");
        LivingEntity zombie = zombie("2 64 20");
        List<String> out = run("ride " + flightmare.m_142049_(), "look 2 65 20", "fire");
        assertHas(out, "damage " + zombie.describe() + " 4 from mob");
        assertHas(out, "effect " + zombie.describe() + " minecraft:slowness 85t amp 9");
        assertHas(out, "effect " + zombie.describe() + " minecraft:mining_fatigue 85t amp 4");
        assertHas(out, "effect " + zombie.describe() + " minecraft:weakness 85t amp 1");
        // Glowing outlasts the other effects, 220 ticks against 85.
        assertHas(out, "effect " + zombie.describe() + " minecraft:glowing 220t amp 0");
        assertNoStockBreath(out);
    }

    @Test
    void j95FlightmareBlindingFlash() throws Exception {
        start();
        Entity flightmare = summon("isleofberk:skrill flightmare 2 64 0");
        LivingEntity near = zombie("6 64 6");
        LivingEntity far = zombie("13 64 13"); // 17 blocks away, inside the search box
        // 1 + 6 = 7 ticks pass during the charge; the flash goes off on the 8th.
        List<String> out = run("ride " + flightmare.m_142049_(), "key second on", "tick 1", "key second off", "tick 6");
        assertHas(out, "sound minecraft:block.beacon.power_select at 2 64.99 0");
        assertEquals(0, count(out, "effect " + near.describe()), "flashed during its 8-tick charge");
        out = run("tick 1");
        assertHas(out, "effect " + near.describe() + " minecraft:blindness 70t amp 0");
        assertHas(out, "effect " + near.describe() + " minecraft:slowness 45t amp 1");
        assertHas(out, "effect " + near.describe() + " minecraft:weakness 45t amp 0");
        assertHas(out, "effect " + flightmare.describe() + " minecraft:glowing 59t amp 0");
        // The far zombie is about 17 blocks off (11 on x, 13 on z), past the 14-block reach though
        // inside the box searched; the near one is about 7.2 blocks off.
        assertEquals(0, count(out, "effect " + far.describe()), "blinded beyond 14 blocks");
        // The rider stands on the dragon, well within reach, so this shows the rider is left out
        // of the flash.
        assertEquals(0, count(out, "effect " + player.describe()), "blinded its own rider");
    }

    // ---- Scauldron ----

    @Test
    void j96ScauldronBoilingWaterReplacesTheBreath() throws Exception {
        start();
        Entity scauldron = summon("isleofberk:skrill albino_scauldron 2 64 0");
        LivingEntity zombie = zombie("2 64 20");
        // A plain Skrill stands near the target, 3 blocks across and 3 along, so it is hit both by
        // the stream going past and by the splash.
        LivingEntity skrill = (LivingEntity) summon("isleofberk:skrill 5 64 23");
        List<String> out = run("ride " + scauldron.m_142049_(), "look 2 65 20", "fire");
        assertHas(out, "damage " + zombie.describe() + " 8.5 from mob");
        assertHas(out, "effect " + zombie.describe() + " minecraft:weakness 90t amp 0");
        assertHas(out, "effect " + zombie.describe() + " minecraft:slowness 70t amp 1");
        // a Skrill takes a third more, both from the stream that passes it and from the splash around the hit
        assertHas(out, "damage " + skrill.describe() + " 11.48 from mob");
        // The splash figure is exactly half the stream figure, 5.74 against 11.48.
        assertHas(out, "damage " + skrill.describe() + " 5.74 from mob");
        assertNoStockBreath(out);
    }

    @Test
    void j97ScauldronSwimDash() throws Exception {
        start();
        // The pool covers x 0 to 4 and z -2 to 2 at y 64 and 65, so the dragon at 2 64 0 starts in
        // water.
        pool(0, 4, -2, 2);
        Entity scauldron = summon("isleofberk:skrill all_devouring_narwhal 2 64 0");
        // The dash aims up and along z toward 2 67 40; its sound is logged on the press tick.
        List<String> out = run("ride " + scauldron.m_142049_(), "look 2 67 40", "key second on", "tick 1", "key second off");
        assertHas(out, "sound minecraft:entity.dolphin.swim at ");
        out = run("tick 9");
        // One burst of bubbles per tick over the nine ticks after the press.
        assertEquals(9, count(out, "particles minecraft:bubble x10 at "), out::toString);
        // From z 0 to past z 20 within ten ticks, far outside the 5-block-wide pool.
        assertTrue(scauldron.m_20189_() > 20.0D, "dashed only to z " + scauldron.m_20189_());
    }

    @Test
    void j98ScauldronLivesInWater() throws Exception {
        start();
        pool(0, 4, -2, 2);
        ADragonBaseFlyingRideableBreathUser scauldron = (ADragonBaseFlyingRideableBreathUser) summon("isleofberk:skrill scauldron 2 64 0");
        // Fuel is set to 0 and m_20301_ to 10 so that one tick in water must raise them to 100 and
        // 300.
        scauldron.setRemainingFuel(0);
        scauldron.m_20301_(10);
        List<String> out = run("ride " + scauldron.m_142049_(), "tick 1");
        assertEquals(100, scauldron.getRemainingFuel());
        assertEquals(300, scauldron.m_20146_());
        // Both the dragon and its rider get 220-tick water breathing.
        assertHas(out, "effect " + scauldron.describe() + " minecraft:water_breathing 220t amp 0");
        assertHas(out, "effect " + player.describe() + " minecraft:water_breathing 220t amp 0");
    }

    @Test
    void waterAdaptationNeedsAScauldronAndTheWaterForBreathAndFuel() throws Exception {
        start();
        // The dry Scauldron stands at z 40, away from the pool at x 30 to 34 laid next.
        ADragonBaseFlyingRideableBreathUser dry = (ADragonBaseFlyingRideableBreathUser) summon("isleofberk:skrill scauldron 2 64 40");
        pool(30, 34, -2, 2);
        // A Zippleback with a Scauldron variant name stands in the pool, so the check on the
        // Skrill base is tested.
        ADragonBaseFlyingRideableBreathUser zippleback = (ADragonBaseFlyingRideableBreathUser) summon("isleofberk:zippleback albino_scauldron 32 64 0");
        for (ADragonBaseFlyingRideableBreathUser dragon : List.of(dry, zippleback)) {
            dragon.setRemainingFuel(0);
            dragon.m_20301_(10);
        }
        // After one tick the dry Scauldron has m_20146_ back at 300, but its fuel only rises from
        // 0 to 1, so the refill to 100 did not run; the Zippleback also gets only 1 and no
        // 220-tick water breathing.
        List<String> out = run("tick 1");
        assertEquals(300, dry.m_20146_(), "a Scauldron refills its air anywhere");
        assertEquals(1, dry.getRemainingFuel());
        assertEquals(0, count(out, "effect " + dry.describe() + " minecraft:water_breathing"));
        assertEquals(1, zippleback.getRemainingFuel());
        assertEquals(0, count(out, "effect " + zippleback.describe() + " minecraft:water_breathing 220t"));
    }

    @Test
    void j99ScauldronAndShockjawSwimAnimation() throws Exception {
        start();
        // The pool at x 0 to 20 holds the first three dragons, 8 blocks apart; the fourth stands
        // dry at z 40.
        pool(0, 20, -2, 2);
        ADragonBase scauldron = (ADragonBase) summon("isleofberk:skrill albino_scauldron 2 64 0");
        ADragonBase shockjaw = (ADragonBase) summon("isleofberk:skrill anemone 10 64 0");
        ADragonBase skrill = (ADragonBase) summon("isleofberk:skrill 18 64 0");
        ADragonBase ashore = (ADragonBase) summon("isleofberk:skrill albino_scauldron 2 64 40");
        // One tick lets each movement controller pick its animation.
        run("tick 1");
        // A Scauldron or Shockjaw in water plays the flying animation instead of the dive.
        assertEquals("Skrill.Fly", scauldron.currentAnimations().get("basicMovementController"));
        assertEquals("Skrill.Fly", shockjaw.currentAnimations().get("basicMovementController"));
        // any other Skrill in water dives; on land the stock animation plays
        assertEquals("Skrill.dive", skrill.currentAnimations().get("basicMovementController"));
        assertEquals("Skrill.idle", ashore.currentAnimations().get("basicMovementController"));
    }

    // ---- J124: the ability animations on the attack controller ----

    @Test
    void j124SkrillAbilityAnimations() throws Exception {
        start();
        // The pool at x 60 to 64 is only for the Scauldron placed later at x 62; the other four
        // stand 40 apart along z on land.
        pool(60, 64, -2, 2);
        ADragonBase knapper = (ADragonBase) summon("isleofberk:skrill skrillknapper 0 64 20");
        ADragonBase cutter = (ADragonBase) summon("isleofberk:skrill skrillcutter 0 64 60");
        ADragonBase shockjaw = (ADragonBase) summon("isleofberk:skrill shockjaw 0 64 100");
        ADragonBase flightmare = (ADragonBase) summon("isleofberk:skrill flightmare 0 64 140");
        // The breath animation shows on the attack controller one tick after the primary fire.
        run("ride " + knapper.m_142049_(), "fire", "tick 1");
        assertEquals("Skrill.Breath", attack(knapper));
        run("key second on", "tick 1", "key second off");
        assertEquals("skrill.roar", attack(knapper));
        // Twenty-five ticks after the roar press the attack controller is empty again, so the roar
        // animation has ended by then.
        run("tick 25");
        assertNull(attack(knapper));
        // Riding the next dragon takes the player off the previous one; each press is read at
        // once, with no extra tick.
        run("ride " + cutter.m_142049_(), "key second on", "tick 1", "key second off");
        assertEquals("skrill.roar", attack(cutter));
        run("ride " + shockjaw.m_142049_(), "key second on", "tick 1", "key second off");
        // The Shockjaw's surge uses the dive animation, and the Flightmare's flash the breath one.
        assertEquals("Skrill.dive", attack(shockjaw));
        run("ride " + flightmare.m_142049_(), "key second on", "tick 1", "key second off");
        assertEquals("Skrill.Breath", attack(flightmare));
        ADragonBase scauldron = (ADragonBase) summon("isleofberk:skrill scauldron 62 64 0");
        // The Scauldron is ridden inside the pool, since its dash needs water.
        run("ride " + scauldron.m_142049_(), "look 62 67 40", "key second on", "tick 1", "key second off");
        assertEquals("Skrill.dive", attack(scauldron));
    }

    // ---- the rules the jobs rest on ----

    @Test
    void everyVariantKeepsItsOwnPrimaryCadenceAndAPlainSkrillKeepsTheStockBreath() throws Exception {
        start();
        // A Skrill with no variant must still do the stock 2 damage from fireBreath.
        Entity plain = summon("isleofberk:skrill 2 64 0");
        LivingEntity zombie = zombie("2 64 4");
        List<String> out = run("ride " + plain.m_142049_(), "look 2 65 4", "fire");
        assertHas(out, "damage " + zombie.describe() + " 2 from fireBreath");
        // held for 12 ticks: the Skrillknapper and the Flightmare fire every 4th tick; the Shockjaw and the Scauldron, whose
        // cooldowns drain in both the breath and the tick, every 2nd
        assertEquals(3, heldPrimaryShots("bubblebone", 100, "sound minecraft:entity.blaze.shoot at "));
        assertEquals(3, heldPrimaryShots("flightmare", 200, "sound minecraft:particle.soul_escape at "));
        assertEquals(6, heldPrimaryShots("albinojaw", 300, "sound minecraft:block.beacon.ambient at "));
        assertEquals(6, heldPrimaryShots("albino_scauldron", 400, "sound minecraft:entity.generic.splash at "));
    }

    @Test
    void secondAbilitiesDropPressesMadeDuringTheirCooldowns() throws Exception {
        start(NO_WILD);
        // The pool at x 400 to 404 holds the Scauldron placed at 402.
        pool(400, 404, -2, 2);
        // Each call passes the cooldown in ticks and the sound that marks a started ability.
        assertCooldown(summon("isleofberk:skrill bubblebone 0 64 0"), "look 0 65 20", 85, "sound minecraft:item.trident.thunder at ");
        assertCooldown(summon("isleofberk:skrill stormskriller 100 64 0"), "look 100 65 20", 130, "sound minecraft:item.trident.thunder at ");
        assertCooldown(summon("isleofberk:skrill anemone 200 64 0"), "look 200 65 20", 46, "sound minecraft:item.trident.riptide_2 at ");
        // the flash cooldown starts when the flash goes off, 8 ticks after the press
        assertCooldown(summon("isleofberk:skrill flightmare 300 64 0"), "look 300 65 20", 98, "sound minecraft:block.beacon.power_select at ");
        // dashing straight down keeps the Scauldron in its pool
        Entity scauldron = summon("isleofberk:skrill albino_scauldron 402 64 0");
        assertCooldown(scauldron, "look 402 50 0", 38, "sound minecraft:entity.dolphin.swim at ");
        // and out of water a Scauldron cannot dash at all
        scauldron.setPos(402.0D, 64.0D, 40.0D);
        List<String> out = run("look 402 65 80", "key second on", "tick 1", "key second off", "tick 5");
        assertEquals(0, count(out, "sound minecraft:entity.dolphin.swim"));
        // The press still logs a splash sound, though no dash follows.
        assertHas(out, "sound minecraft:entity.generic.splash at ");
        // It stays within half a block of z 40.
        assertEquals(40.0D, scauldron.m_20189_(), 0.5D);
    }

    @Test
    void unriddenSkrillsUseTheirAbilitiesOnTheirTargetsButRiddenOnesWait() throws Exception {
        start(NO_WILD);
        // Water at x 0 to 4, z 198 to 202, is for the Scauldron at 2 64 200, which dashes only in
        // water.
        pool(0, 4, 198, 202);
        Entity knapper = summon("isleofberk:skrill albino_skrillknapper 0 64 0");
        LivingEntity knapperTarget = zombie("0 64 10");
        Entity cutter = summon("isleofberk:skrill albino_skrillcutter 0 64 100");
        LivingEntity cutterTarget = zombie("0 64 120");
        Entity shockjaw = summon("isleofberk:skrill albinojaw 100 64 0");
        LivingEntity shockjawTarget = zombie("100 64 12");
        Entity scauldron = summon("isleofberk:skrill albino_scauldron 2 64 200");
        LivingEntity scauldronTarget = zombie("2 64 210");
        Entity flightmare = summon("isleofberk:skrill flightmare 200 64 0");
        LivingEntity flightmareTarget = zombie("200 64 10");
        Entity ridden = summon("isleofberk:skrill bubblebone 200 64 200");
        LivingEntity riddenTarget = zombie("200 64 210");
        // Each dragon gets its own zombie as its target; the last command rides the Skrillknapper
        // at 200 64 200, so it alone has a rider.
        run("target " + knapper.m_142049_() + " " + knapperTarget.m_142049_(), "target " + cutter.m_142049_() + " " + cutterTarget.m_142049_(),
                "target " + shockjaw.m_142049_() + " " + shockjawTarget.m_142049_(), "target " + scauldron.m_142049_() + " " + scauldronTarget.m_142049_(),
                "target " + flightmare.m_142049_() + " " + flightmareTarget.m_142049_(), "target " + ridden.m_142049_() + " " + riddenTarget.m_142049_(),
                "ride " + ridden.m_142049_());
        List<String> out = new ArrayList<>();
        // 700 single ticks give the unridden dragons time to use their abilities, and the log of
        // every tick is gathered.
        for (int i = 0; i < 700; i++) {
            out.addAll(run("tick 1"));
        }
        assertTrue(hits(out, knapperTarget) > 0, "the Skrillknapper never roared");
        assertTrue(hits(out, cutterTarget) > 0, "the Skrillcutter never roared");
        assertTrue(count(out, "effect " + shockjaw.describe() + " minecraft:speed 8t") > 0, "the Shockjaw never surged");
        assertTrue(count(out, "sound minecraft:entity.dolphin.swim at ") > 0, "the Scauldron never dashed");
        // No Flightmare flash is logged, so an unridden Flightmare leaves its flash unused.
        assertEquals(0, count(out, "sound minecraft:block.beacon.power_select"), "a Flightmare flashed by itself");
        assertEquals(0, hits(out, riddenTarget), "a ridden Skrillknapper roared by itself");
    }

    // ---- helpers ----

    /** fills x0..x1, z0..z1 at y 64 and 65 (on the ground) with water */
    private void pool(int x0, int x1, int z0, int z1) {
        // x1 and z1 are inclusive, so pool(0, 4, -2, 2) makes 5 by 5 columns: 25 run calls with
        // two setblock commands each.
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                run("setblock " + x + " 64 " + z + " minecraft:water", "setblock " + x + " 65 " + z + " minecraft:water");
            }
        }
    }

    private static String attack(ADragonBase dragon) {
        // Returns null when nothing plays on that controller, as the check after the roar expects.
        return dragon.currentAnimations().get("attackController");
    }

    /** rides a new Skrill of this variant at x, holds the primary key for 12 ticks and counts the shots by their sound */
    private long heldPrimaryShots(String variant, int x, String shotSound) {
        // The x argument keeps each call's dragon clear of the others.
        Entity dragon = summon("isleofberk:skrill " + variant + " " + x + " 64 0");
        List<String> out = run("ride " + dragon.m_142049_(), "look " + x + " 65 20", "key primary on", "tick 12", "key primary off");
        // Each variant must replace the stock breath, not fire alongside it.
        assertNoStockBreath(out);
        return count(out, shotSound);
    }

    /** rides the dragon: a press starts its second ability, presses before the cooldown ends are dropped, and one after it works */
    private void assertCooldown(Entity dragon, String look, int cooldown, String startSound) {
        // The first press must start the ability exactly once, marked by its sound.
        List<String> out = run("ride " + dragon.m_142049_(), look, "key second on", "tick 1", "key second off");
        assertEquals(1, count(out, startSound), dragon::describe);
        // After 1 + (cooldown - 6) ticks the second press lands 4 ticks before the cooldown ends;
        // with 85, 80 ticks have passed and the press is on the 81st.
        out = run("tick " + (cooldown - 6), "key second on", "tick 1", "key second off");
        assertEquals(0, count(out, startSound), () -> dragon.describe() + " restarted within its cooldown");
        assertFalse(((ADragonBase) dragon).isUsingSECONDAbility(), "the press was kept");
        // Four more ticks bring the total to the cooldown, 85 for 85, and the dropped press must
        // not fire late.
        out = run("tick 4");
        assertEquals(0, count(out, startSound), () -> dragon.describe() + " queued the dropped press");
        // A press on the next tick, the 86th for a cooldown of 85, must work.
        out = run("key second on", "tick 1", "key second off");
        assertEquals(1, count(out, startSound), () -> dragon.describe() + " not ready after " + cooldown + " ticks");
        // Forty idle ticks let the ability finish before the next dragon is tested.
        run("tick 40");
    }

    private static void assertHas(List<String> out, String prefix) {
        // Matches by prefix, so the end of a logged line need not be spelled out.
        assertTrue(out.stream().anyMatch(line -> line.startsWith(prefix)), () -> prefix + " not in " + shown(out));
    }

    private static void assertNoStockBreath(List<String> out) {
        // Matches anywhere in a line, spaces included, so any damage line from fireBreath fails
        // the check.
        assertTrue(out.stream().noneMatch(line -> line.contains(" from fireBreath ")), "the stock breath fired too");
    }
}
