/*
 * Drives Speed Stinger and Triple Stryke dragons through the GameTest verbs and checks the lines
 * each ability writes. Each test calls start(NO_WILD) first and summons entities by type, variant
 * and position. Most tests then ride one dragon and look along +z through rideAndFace or rideNew,
 * and feed command strings such as key, tick, fire and target to run. The lines run returns are
 * searched for damage, effect, animation and added-entity entries. The overridden summon fixes the
 * personality of every dragon before any ability runs, and count, added and stockShot read the
 * returned lines by prefix and substring. Ticks in successive run calls of one test add up, so the
 * timing of a later assertion depends on every earlier run.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;

import org.junit.jupiter.api.Test;

/**
 * J100-J116, J125, J126: the Speed Stinger variants (Speed Stryke, Wolf Fang) and the Triple Stryke variants (Alpha
 * Speed Stryke, Deathgripper, Helstryke, Flame Whipper, Slitherwing), played through the example's verbs.
 */
class TripleStrykeSpeedStingerJobsTest extends GameTest {
    /** wild roaming off, so that dragons stay where they are summoned */

    // ---- Speed Stinger base ----

    @Test
    void j100SpeedStrykeRunsFasterOnTheGround() throws Exception {
        // The dragon at y 64 stands on the ground and the one at y 90 is still in the air two
        // ticks later, so only the first is expected to get the 30-tick ground speed.
        start(NO_WILD);
        Entity dragon = summon("isleofberk:speed_stinger scorpion 2 64 0");
        Entity falling = summon("isleofberk:speed_stinger scorpion 20 90 0");
        List<String> out = run("tick 2");
        assertShown(out, "effect " + dragon.describe() + " minecraft:speed 30t amp 0");
        assertNotShown(out, "effect " + falling.describe() + " minecraft:speed");
    }

    @Test
    void j101SpeedStrykeVenomStrikeHitsAfterItsWarmUp() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:speed_stinger scorpion", 5);
        Entity zombie = summon("minecraft:zombie 2 64 5");
        // The strike has a warm-up: four ticks after the press show no damage, and the fifth shows
        // 7, taking the zombie from 20 to 13 health, together with the four venom effects.
        assertNotShown(run("key primary on", "tick 4"), "damage " + zombie.describe());
        List<String> out = run("tick 1");
        assertShown(out, "damage " + zombie.describe() + " 7 from mob (health 13/20)",
                "effect " + zombie.describe() + " minecraft:slowness 105t amp 8",
                "effect " + zombie.describe() + " minecraft:mining_fatigue 105t amp 2",
                "effect " + zombie.describe() + " minecraft:weakness 105t amp 1",
                "effect " + zombie.describe() + " minecraft:poison 90t amp 0");
    }

    @Test
    void j102SpeedStrykeSpeedSurgeCarriesDragonAndRider() throws Exception {
        start(NO_WILD);
        Entity dragon = rideAndFace("isleofberk:speed_stinger scorpion", 20);
        // The surge gives the same 28-tick, amplifier-2 speed to both dragon and rider on the
        // press tick.
        List<String> out = run("key second on", "tick 1", "key second off");
        assertShown(out, "effect " + dragon.describe() + " minecraft:speed 28t amp 2",
                "effect " + player.describe() + " minecraft:speed 28t amp 2");
        run("tick 83");
        // One plus 83 ticks after the press, the dragon, summoned at z 0 and facing z 20, must
        // return more than 40 from m_20189_.
        assertTrue(dragon.m_20189_() > 40.0D, "surged to z " + dragon.m_20189_());
        // On the 85th tick no fresh 28-tick speed effect may appear for the dragon, so the surge
        // is expected to be over by then.
        assertNotShown(run("tick 1"), "effect " + dragon.describe() + " minecraft:speed 28t");
    }

    @Test
    void j103SpeedStrykeMeleeStingIsVenomous() throws Exception {
        start(NO_WILD);
        Entity dragon = summon("isleofberk:speed_stinger scorpion 2 64 0");
        Entity zombie = summon("minecraft:zombie 2 64 2");
        // The target command passes the m_142049_ values of both entities. Within one tick two
        // hits land, 4 then 3.2, taking the zombie from 20 to 16 to 12.8, with slowness amplifier
        // 6 and 70 ticks of poison.
        List<String> out = run("target " + dragon.m_142049_() + " " + zombie.m_142049_(), "tick 1");
        assertShown(out, "damage " + zombie.describe() + " 4 from mob (health 16/20)",
                "damage " + zombie.describe() + " 3.2 from mob (health 12.8/20)",
                "effect " + zombie.describe() + " minecraft:slowness 105t amp 6",
                "effect " + zombie.describe() + " minecraft:poison 70t amp 0");
    }

    @Test
    void j104WolfFangBleedingBite() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:speed_stinger agnes_tachyon", 4);
        Entity zombie = summon("minecraft:zombie 2 64 4");
        // The bite lands on the fifth tick after the press, like the Speed Stryke strike. It deals
        // 6 (20 to 14) with wither and slowness.
        List<String> out = run("key primary on", "tick 5");
        assertShown(out, "damage " + zombie.describe() + " 6 from mob (health 14/20)",
                "effect " + zombie.describe() + " minecraft:wither 120t amp 0",
                "effect " + zombie.describe() + " minecraft:slowness 70t amp 0");
    }

    @Test
    void j105WolfFangPackRoarStrengthensThePackAndItsRider() throws Exception {
        start(NO_WILD);
        Entity dragon = rideAndFace("isleofberk:speed_stinger agnes_tachyon", 5);
        Entity packMate = summon("isleofberk:speed_stinger albino_wolf_fang 12 64 0");
        // This scorpion Speed Stryke stands nearer (x 8) than the pack mate (x 12) yet must get no
        // strength, so range alone does not decide whom the roar reaches.
        Entity speedStryke = summon("isleofberk:speed_stinger scorpion 8 64 0");
        List<String> out = run("key second on", "tick 1", "key second off");
        for (Entity wolfFang : List.of(dragon, packMate)) {
            assertShown(out, "effect " + wolfFang.describe() + " minecraft:strength 420t amp 1",
                    "effect " + wolfFang.describe() + " minecraft:speed 420t amp 0");
        }
        // The rider gets strength one level lower (amplifier 0) than the amplifier 1 of the Wolf
        // Fangs, for the same 420 ticks.
        assertShown(out, "effect " + player.describe() + " minecraft:strength 420t amp 0");
        assertNotShown(out, "effect " + speedStryke.describe() + " minecraft:strength");
    }

    @Test
    void j106WolfFangMeleeBitesBleed() throws Exception {
        start(NO_WILD);
        Entity dragon = summon("isleofberk:speed_stinger albino_wolf_fang 2 64 0");
        Entity zombie = summon("minecraft:zombie 2 64 2");
        // Two hits in one tick, 4 then 3, take the zombie from 20 to 16 to 13, with 85 ticks of
        // wither against the 120 of the ridden bite in j104.
        List<String> out = run("target " + dragon.m_142049_() + " " + zombie.m_142049_(), "tick 1");
        assertShown(out, "damage " + zombie.describe() + " 4 from mob (health 16/20)",
                "damage " + zombie.describe() + " 3 from mob (health 13/20)",
                "effect " + zombie.describe() + " minecraft:wither 85t amp 0");
    }

    // ---- Triple Stryke base ----

    @Test
    void j107AlphaSpeedStrykeShotSpeedsUpDragonAndRiderAndStillFires() throws Exception {
        start(NO_WILD);
        Entity dragon = rideAndFace("isleofberk:triple_stryke alpha_speed_stryke", 12);
        // Fire is a single step: speed 600t amplifier 1 lands on both dragon and rider, and the
        // small fireball of the stock shot is still added.
        List<String> out = run("fire");
        assertShown(out, "effect " + dragon.describe() + " minecraft:speed 600t amp 1",
                "effect " + player.describe() + " minecraft:speed 600t amp 1");
        assertTrue(stockShot(out), out::toString);
        // A sound-cooldown key must be present in the persistent data of the dragon, checked with
        // m_128441_, right after the boosted shot.
        assertTrue(dragon.getPersistentData().m_128441_("TorroRenAlphaSpeedStrykeBoostSoundCooldown"));
    }

    @Test
    void j108DeathgripperAcidStreamReplacesTheShot() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:triple_stryke aloidurix", 12);
        Entity zombie = summon("minecraft:zombie 2 64 12");
        // The aloidurix variant gets the acid stream: 8.25 damage (20 to 11.75), poison, weakness
        // and exactly 100 fire ticks, and no small fireball.
        List<String> out = run("fire");
        assertShown(out, "damage " + zombie.describe() + " 8.25 from mob (health 11.75/20)",
                "effect " + zombie.describe() + " minecraft:poison 120t amp 0",
                "effect " + zombie.describe() + " minecraft:weakness 100t amp 0");
        assertEquals(100, zombie.getRemainingFireTicks());
        assertFalse(stockShot(out), out::toString);
    }

    @Test
    void j109DeathgripperParalysingStingAfterTwelveTicks() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:triple_stryke deathgripper", 5);
        Entity zombie = summon("minecraft:zombie 2 64 5");
        // Press, one tick, release and ten more ticks, eleven in all, show no damage; the sting
        // lands on the twelfth tick.
        assertNotShown(run("key second on", "tick 1", "key second off", "tick 10"), "damage " + zombie.describe());
        List<String> out = run("tick 1");
        assertShown(out, "damage " + zombie.describe() + " 7 from mob (health 13/20)",
                "effect " + zombie.describe() + " minecraft:slowness 120t amp 8",
                "effect " + zombie.describe() + " minecraft:weakness 120t amp 1",
                "effect " + zombie.describe() + " minecraft:mining_fatigue 120t amp 2",
                "effect " + zombie.describe() + " minecraft:poison 60t amp 0");
    }

    @Test
    void j110HelstrykeAccurateFlameReplacesTheShot() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:triple_stryke amethyst", 12);
        Entity zombie = summon("minecraft:zombie 2 64 12");
        // The flame of the amethyst variant deals 8.35 (20 to 11.65) and sets the zombie burning,
        // with no small fireball added.
        List<String> out = run("fire");
        assertShown(out, "damage " + zombie.describe() + " 8.35 from mob (health 11.65/20)");
        assertTrue(zombie.getRemainingFireTicks() > 0);
        assertFalse(stockShot(out), out::toString);
    }

    @Test
    void j111HelstrykeSearingVenom() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:triple_stryke albino_singe_stryke", 6);
        Entity zombie = summon("minecraft:zombie 2 64 6");
        // Press, one tick and six more: the searing venom lands within seven ticks for 6.4 damage
        // (20 to 13.6), with poison amplifier 1 and over 100 fire ticks.
        List<String> out = run("key second on", "tick 1", "key second off", "tick 6");
        assertShown(out, "damage " + zombie.describe() + " 6.4 from mob (health 13.6/20)",
                "effect " + zombie.describe() + " minecraft:poison 105t amp 1",
                "effect " + zombie.describe() + " minecraft:weakness 105t amp 0",
                "effect " + zombie.describe() + " minecraft:slowness 80t amp 2");
        assertTrue(zombie.getRemainingFireTicks() > 100);
    }

    @Test
    void j112FlameWhipperLashedFlameReplacesTheShot() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:triple_stryke flame_whipper", 12);
        Entity zombie = summon("minecraft:zombie 2 64 12");
        // The flame_whipper flame deals 8.5, the most of the three replacing shots here (8.25,
        // 8.35, 8.5), again with no stock fireball.
        List<String> out = run("fire");
        assertShown(out, "damage " + zombie.describe() + " 8.5 from mob (health 11.5/20)");
        assertTrue(zombie.getRemainingFireTicks() > 0);
        assertFalse(stockShot(out), out::toString);
    }

    @Test
    void j113FlameWhipperTailDecoyLuresPoisonsAndBursts() throws Exception {
        start(NO_WILD);
        Entity dragon = rideAndFace("isleofberk:triple_stryke albino_whipper", 12);
        // The zombie at x 10 is cast to Mob so its target can be read back later. The zombie at z
        // -4 sits behind the rider, who looks towards +z.
        Mob lured = (Mob) summon("minecraft:zombie 10 64 0");
        Entity near = summon("minecraft:zombie 2 64 -4");
        // The lured zombie is first made to target the dragon, so a later switch to the decoy
        // shows that the lure took effect.
        run("target " + lured.m_142049_() + " " + dragon.m_142049_());
        List<String> out = run("key second on", "tick 1", "key second off");
        // The decoy is the first armor stand added in the output of the press tick; added throws
        // an AssertionError if none appears.
        ArmorStand decoy = (ArmorStand) added(out, "minecraft:armor_stand");
        assertTrue(decoy.getPersistentData().m_128471_("TorroRenFlameWhipperTailDecoy"));
        assertEquals(140, decoy.getPersistentData().m_128451_("TorroRenFlameWhipperMaxAge"));
        // Within five ticks, m_5448_ of the lured zombie must return the decoy, and the zombie
        // behind the rider gets 45 ticks of poison.
        out = run("tick 5");
        assertEquals(decoy, lured.m_5448_());
        assertShown(out, "effect " + near.describe() + " minecraft:poison 45t amp 0");
        // 1 + 5 + 134 = 140 ticks, the stored max age. After them m_146910_ on the decoy must be
        // true, an area effect cloud must be added and the near zombie must take damage.
        out = run("tick 134");
        assertTrue(decoy.m_146910_(), "the decoy is gone");
        assertTrue(out.stream().anyMatch(line -> line.startsWith("+ ") && line.contains("minecraft:area_effect_cloud")), out::toString);
        assertTrue(out.stream().anyMatch(line -> line.startsWith("damage " + near.describe())), out::toString);
    }

    @Test
    void j114SlitherwingAcidSlimeReplacesTheShotAndEnvenoms() throws Exception {
        start(NO_WILD);
        Entity dragon = rideAndFace("isleofberk:triple_stryke banana_icecream", 12);
        Entity zombie = summon("minecraft:zombie 2 64 12");
        // The zombie at z 12 takes the direct hit. The one at 3 64 13 stands one block off in x
        // and z for the splash, and another Speed Stinger sits at z 14.
        Entity splashed = summon("minecraft:zombie 3 64 13");
        Entity otherDragon = summon("isleofberk:speed_stinger 2 64 14");
        List<String> out = run("fire");
        // Direct and splash hits differ: 7.95 with venom amplifier 1 against 3.05 with amplifier
        // 0, both lasting 71999 ticks.
        assertShown(out, "damage " + zombie.describe() + " 7.95 from mob (health 12.05/20)",
                "effect " + zombie.describe() + " noones_better_httyd_dragons:slitherwing_venom 71999t amp 1",
                "damage " + splashed.describe() + " 3.05 from mob (health 16.95/20)",
                "effect " + splashed.describe() + " noones_better_httyd_dragons:slitherwing_venom 71999t amp 0");
        // The stored venom strength is one more than the amplifier: 2 for the direct hit, 1 for
        // the splash.
        assertEquals(2, zombie.getPersistentData().m_128451_("TorroRenSlitherwingVenomStrength"));
        assertEquals(1, splashed.getPersistentData().m_128451_("TorroRenSlitherwingVenomStrength"));
        // The other dragon is damaged by the slime but must not get the venom-active key.
        assertTrue(out.stream().anyMatch(line -> line.startsWith("damage " + otherDragon.describe())), out::toString);
        assertFalse(otherDragon.getPersistentData().m_128441_("TorroRenSlitherwingVenomActive"));
        // Firing also records 18 tail-sling ticks on the dragon being ridden.
        assertEquals(18, dragon.getPersistentData().m_128451_("TorroRenSlitherwingTailSlingTicks"));
        assertFalse(stockShot(out), out::toString);
    }

    @Test
    void j115SlitherwingPoisonSprayWhileHeld() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:triple_stryke slitherwing", 6);
        Entity zombie = summon("minecraft:zombie 2 64 6");
        // The key stays held. In eight ticks exactly two spray hits of 1.65 must appear, counting
        // lines that start with the hit text.
        List<String> out = run("key second on", "tick 8");
        assertEquals(2, out.stream().filter(line -> line.startsWith("damage " + zombie.describe() + " 1.65 from mob")).count(), out::toString);
        assertShown(out, "effect " + zombie.describe() + " minecraft:poison 55t amp 0",
                "effect " + zombie.describe() + " minecraft:slowness 38t amp 0");
    }

    @Test
    void j116SlitherwingRidersSitLower() throws Exception {
        start(NO_WILD);
        Entity slitherwing = summon("isleofberk:triple_stryke slitherwing 2 64 0");
        Entity second = summon("minecraft:zombie 2 64 0");
        // The player mounts first and the zombie second via startRiding, which must return true.
        run("ride " + slitherwing.m_142049_());
        assertTrue(second.startRiding(slitherwing));
        run("tick 1");
        // One tick later the first rider is at y 64.95 and the second at 65.18, within 1e-6.
        assertEquals(64.95D, player.m_20186_(), 1.0E-6);
        assertEquals(65.18D, second.m_20186_(), 1.0E-6);
        // another Triple Stryke keeps its own seat
        rideNew("isleofberk:triple_stryke deathgripper 10 64 0");
        run("tick 1");
        // The deathgripper puts the same rider at 65.45, 0.5 above the first Slitherwing seat at
        // the same summon height of 64.
        assertEquals(65.45D, player.m_20186_(), 1.0E-6);
    }

    // ---- animations ----

    @Test
    void j125SpeedStingerAbilityAnimations() throws Exception {
        start(NO_WILD);
        Entity strykeOnGround = rideAndFace("isleofberk:speed_stinger scorpion", 20);
        // Each ability is started by a press, one tick and a release. The grounded scorpion shows
        // Sting for the primary key and, 20 ticks later, Run for the second key.
        assertShown(run("key primary on", "tick 1", "key primary off"), "animation " + strykeOnGround.describe() + " SpeedStingerSting");
        assertShown(run("tick 20", "key second on", "tick 1", "key second off"), "animation " + strykeOnGround.describe() + " SpeedStingerRun");
        // Summoned at y 80, this scorpion is in the air, so the same second key must show Pounce
        // instead of Run.
        Entity inTheAir = summon("isleofberk:speed_stinger scorpion 30 80 0");
        run("ride " + inTheAir.m_142049_());
        assertShown(run("key second on", "tick 1", "key second off"), "animation " + inTheAir.describe() + " SpeedStingerPounce");
        // For the agnes_tachyon Wolf Fang the second key shows Sting, not Run or Pounce.
        Entity wolfFang = summon("isleofberk:speed_stinger agnes_tachyon 60 64 0");
        run("ride " + wolfFang.m_142049_());
        assertShown(run("key second on", "tick 1", "key second off"), "animation " + wolfFang.describe() + " SpeedStingerSting");
    }

    @Test
    void j126TripleStrykeAbilityAnimations() throws Exception {
        start(NO_WILD);
        Entity deathgripper = rideAndFace("isleofberk:triple_stryke deathgripper", 5);
        // The Deathgripper timing matches j109: sting_ready on the press tick, sting eleven ticks
        // later, then tailrotright2 eight ticks after that.
        assertShown(run("key second on", "tick 1", "key second off"), "animation " + deathgripper.describe() + " triple_stryke.sting_ready");
        assertShown(run("tick 11"), "animation " + deathgripper.describe() + " triple_stryke.sting");
        assertShown(run("tick 8"), "animation " + deathgripper.describe() + " triple_stryke.tailrotright2");

        Entity helstryke = rideNew("isleofberk:triple_stryke amethyst 20 64 0");
        assertShown(run("key second on", "tick 1", "key second off"), "animation " + helstryke.describe() + " triple_stryke.sting_ready");
        // The amethyst sting shows six ticks after sting_ready, inside the same seven-tick span
        // from the press that j111 uses for its hit.
        assertShown(run("tick 6"), "animation " + helstryke.describe() + " triple_stryke.sting");

        Entity flameWhipper = rideNew("isleofberk:triple_stryke flame_whipper 40 64 0");
        // One tick with the press and fifteen more must contain both tail-rotation animations of
        // the Flame Whipper.
        List<String> out = run("key second on", "tick 1", "key second off", "tick 15");
        assertShown(out, "animation " + flameWhipper.describe() + " triple_stryke.tailrotright2",
                "animation " + flameWhipper.describe() + " triple_stryke.tailrotleft2");

        Entity slitherwing = rideNew("isleofberk:triple_stryke slitherwing 60 64 0");
        assertShown(run("key second on", "tick 1", "key second off"), "animation " + slitherwing.describe() + " triple_stryke.sting_ready");
        // After sting_ready and 40 ticks, firing shows tailrotleft2 on the next tick and
        // tailrotright2 nine ticks later.
        assertShown(run("tick 40", "fire", "tick 1"), "animation " + slitherwing.describe() + " triple_stryke.tailrotleft2");
        assertShown(run("tick 9"), "animation " + slitherwing.describe() + " triple_stryke.tailrotright2");
    }

    // ---- rules the jobs rest on ----

    @Test
    void variantAndBaseChecksPickTheAbility() throws Exception {
        start(NO_WILD);
        // a Speed Stinger with no listed variant: no strike, no surge, no ground speed, a plain stock sting
        Entity plainStinger = rideAndFace("isleofberk:speed_stinger", 4);
        Entity zombie = summon("minecraft:zombie 2 64 2");
        List<String> out = run("key primary on", "key second on", "target " + plainStinger.m_142049_() + " " + zombie.m_142049_(), "tick 8",
                "key primary off", "key second off");
        assertShown(out, "damage " + zombie.describe() + " 4 from mob (health 16/20)");
        // Counting every damage line for the zombie, not just the 4-damage one, rules out an extra
        // strike or an extra stock hit during the eight ticks.
        assertEquals(1, out.stream().filter(line -> line.startsWith("damage " + zombie.describe())).count(), out::toString);
        assertNotShown(out, "effect " + plainStinger.describe() + " minecraft:speed");
        // a Speed Stryke name on the Triple Stryke base, and a plain Triple Stryke: the stock shot only
        for (String typeAndVariant : List.of("isleofberk:triple_stryke scorpion 20 64 0", "isleofberk:triple_stryke 30 64 0")) {
            // rideNew leaves the previous dragon and looks 5 blocks along +z, where the target is
            // summoned at the x of the dragon truncated to int.
            Entity dragon = rideNew(typeAndVariant);
            Entity target = summon("minecraft:zombie " + (int) dragon.m_20185_() + " 64 5");
            out = run("fire");
            assertTrue(stockShot(out), out::toString);
            // Only the stock fireball is expected, with no damage to the target within the fire
            // step.
            assertNotShown(out, "damage " + target.describe());
        }
        // the Slitherwing is also known by its VariantGroup
        ADragonBase grouped = (ADragonBase) summon("isleofberk:triple_stryke 40 64 0");
        // Setting the variant group on a plain Triple Stryke is enough to switch its shot to the
        // Slitherwing acid, giving amplifier-1 venom to the target hit.
        grouped.setVariantGroup("slitherwing_rider");
        // The look is given by hand because grouped is ridden with run, not rideNew; it points at
        // the zombie at 40 64 8.
        run("ride " + grouped.m_142049_(), "look 40 65 8");
        Entity target = summon("minecraft:zombie 40 64 8");
        out = run("fire");
        assertFalse(stockShot(out), out::toString);
        assertShown(out, "effect " + target.describe() + " noones_better_httyd_dragons:slitherwing_venom 71999t amp 1");
    }

    @Test
    void speedStrykeStrikeCoolsDownAndDropsPressesMadeMeanwhile() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:speed_stinger scorpion", 5);
        Entity zombie = summon("minecraft:zombie 2 64 5");
        ((LivingEntity) zombie).setMaxHealth(200.0F);
        String hit = "damage " + zombie.describe() + " 7 from mob";
        // held: the second strike waits for the 52-tick cooldown
        assertEquals(1, count(run("key primary on", "tick 60"), hit));
        assertEquals(1, count(run("tick 1", "key primary off"), hit));
        // a press during the cooldown is dropped, not queued
        assertEquals(0, count(run("tick 20", "key primary on", "tick 1", "key primary off", "tick 100"), hit));
        // a single press (key released at once) still strikes after the warm-up
        assertEquals(1, count(run("key primary on", "tick 1", "key primary off", "tick 4"), hit));
    }

    @Test
    void tripleStrykeSecondAbilitiesIgnorePressesDuringTheirCooldown() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:triple_stryke deathgripper", 5);
        Entity zombie = summon("minecraft:zombie 2 64 5");
        ((LivingEntity) zombie).setMaxHealth(200.0F);
        String sting = "damage " + zombie.describe() + " 7 from mob";
        // The first press at tick 0 stings by tick 12, the press at tick 42 is dropped, and the
        // press at tick 83 stings again, so this cooldown ends between ticks 43 and 83.
        assertEquals(1, count(run("key second on", "tick 1", "key second off", "tick 11"), sting));
        assertEquals(0, count(run("tick 30", "key second on", "tick 1", "key second off", "tick 40"), sting));
        assertEquals(1, count(run("key second on", "tick 1", "key second off", "tick 12"), sting));

        rideNew("isleofberk:triple_stryke flame_whipper 30 64 0");
        // Each added armor stand is one decoy: the first press throws one, a press at tick 61
        // throws none, and a press at tick 122 throws again.
        assertEquals(1, count(run("key second on", "tick 1", "key second off"), "+ ", "minecraft:armor_stand"));
        assertEquals(0, count(run("tick 60", "key second on", "tick 1", "key second off"), "+ ", "minecraft:armor_stand"));
        assertEquals(1, count(run("tick 60", "key second on", "tick 1", "key second off"), "+ ", "minecraft:armor_stand"));
    }

    @Test
    void slitherwingSprayStopsAfter58TicksAndCoolsDown() throws Exception {
        start(NO_WILD);
        rideAndFace("isleofberk:triple_stryke slitherwing", 6);
        Entity zombie = summon("minecraft:zombie 2 64 6");
        ((LivingEntity) zombie).setMaxHealth(200.0F);
        String spray = "damage " + zombie.describe() + " 1.65 from mob";
        // With the key held, the spray gives 14 hits of 1.65 within 60 ticks, then none in the
        // next 32. Within 12 more ticks, still held, it hits again, so no new press is needed
        // after the cooldown.
        assertEquals(14, count(run("key second on", "tick 60"), spray));
        assertEquals(0, count(run("tick 32"), spray));
        assertTrue(count(run("tick 12", "key second off"), spray) > 0);
    }

    @Test
    void unriddenDragonsStartTheirAbilitiesThemselves() throws Exception {
        start(NO_WILD);
        // Speed Stryke venom strike and Wolf Fang bite at a target out of stock-sting reach
        Entity speedStryke = summon("isleofberk:speed_stinger scorpion 2 64 0");
        Entity wolfFang = summon("isleofberk:speed_stinger wolf_fang 20 64 0");
        Entity strykeTarget = summon("minecraft:zombie 2 64 6");
        Entity wolfTarget = summon("minecraft:zombie 20 64 4");
        // Helstryke searing venom (its AI shots land as well)
        Entity helstryke = summon("isleofberk:triple_stryke amethyst 40 64 0");
        Entity helTarget = summon("minecraft:zombie 40 64 8");
        // the Deathgripper sting is for riders only
        Entity deathgripper = summon("isleofberk:triple_stryke deathgripper 60 64 0");
        Entity gripTarget = summon("minecraft:zombie 60 64 5");
        // Each target gets 1000 max health so that 400 ticks of repeated hits cannot kill it, and
        // then its dragon is set to target it.
        for (Entity[] pair : new Entity[][] {{speedStryke, strykeTarget}, {wolfFang, wolfTarget}, {helstryke, helTarget}, {deathgripper, gripTarget}}) {
            ((LivingEntity) pair[1]).setMaxHealth(1000.0F);
            run("target " + pair[0].m_142049_() + " " + pair[1].m_142049_());
        }
        List<String> out = run("tick 400");
        // Each unridden dragon must have used its own ability: 7 for the Speed Stryke strike, 6
        // for the Wolf Fang bite and 6.4 for the searing venom.
        assertTrue(count(out, "damage " + strykeTarget.describe() + " 7 from mob") > 0, () -> shown(out));
        assertTrue(count(out, "damage " + wolfTarget.describe() + " 6 from mob") > 0, () -> shown(out));
        assertTrue(count(out, "damage " + helTarget.describe() + " 6.4 from mob") > 0, () -> shown(out));
        // The Deathgripper never shows sting_ready unridden, yet its target takes 8.25, the amount
        // j108 expects from the acid stream.
        assertNotShown(out, "animation " + deathgripper.describe() + " triple_stryke.sting_ready");
        assertTrue(count(out, "damage " + gripTarget.describe() + " 8.25 from mob") > 0, () -> shown(out));
    }

    // ---- helpers ----

    /**
     * Summons through the example; a dragon is made "loyal": with no owner that personality gives no effects, so the
     * journal shows the abilities alone whatever trait the random UUID would pick.
     */
    @Override
    protected Entity summon(String arguments) {
        // The personality string is set after the base summon returns. rideAndFace, rideNew and
        // the direct summon calls all pass through this override, so every dragon in these tests
        // gets it.
        Entity entity = super.summon(arguments);
        if (entity instanceof ADragonBase) entity.getPersistentData().m_128359_("NoonesBetterDragonPersonality", "loyal");
        return entity;
    }


    /** summons the dragon (type and variant) at 2 64 0, rides it and looks at 2 65 z */
    private Entity rideAndFace(String typeAndVariant, int z) {
        // The look that rideNew sets is replaced here by one at height 65 over x 2, with z chosen
        // by the caller.
        Entity dragon = rideNew(typeAndVariant + " 2 64 0");
        run("look 2 65 " + z);
        return dragon;
    }

    /** summons a dragon and rides it (leaving any other mount) */
    private Entity rideNew(String arguments) {
        Entity dragon = summon(arguments);
        // Any current mount is left before riding the new dragon, so a test can move from dragon
        // to dragon.
        if (player.m_20202_() != null) player.stopRiding();
        run("ride " + dragon.m_142049_());
        // Dragons are faced five blocks along +z from their own position at height 65; other
        // entities keep the look they had.
        if (dragon instanceof ADragonBase) run("look " + dragon.m_20185_() + " 65 " + (dragon.m_20189_() + 5));
        return dragon;
    }

    private Entity added(List<String> out, String type) {
        // The type is matched with a space on each side, so a longer type name that contains it
        // does not count.
        String line = out.stream().filter(l -> l.startsWith("+ #") && l.contains(" " + type + " ")).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type + " added: " + out));
        // The text from the fourth character to the next space is passed to game.entity as its one
        // argument; for example "+ #12 minecraft:armor_stand" gives "12".
        return game.entity(new String[] {line.substring(3, line.indexOf(' ', 3))}, 0);
    }

    /** the Isle of Berk stock shot went off (the stand-in's fireball) */
    private static boolean stockShot(List<String> out) {
        // Only the presence of an added small fireball line is checked, not how many were added.
        return out.stream().anyMatch(line -> line.startsWith("+ ") && line.contains("minecraft:small_fireball"));
    }

    /**
     * parts[0] must start the line and every later part may appear anywhere in it. At least one
     * part is required, because parts[0] is read unconditionally; count(out, "+ ",
     * "minecraft:armor_stand") counts added armor stands.
     */
    private static long count(List<String> out, String... parts) {
        return out.stream().filter(line -> line.startsWith(parts[0])
                && java.util.Arrays.stream(parts).skip(1).allMatch(line::contains)).count();
    }
}
