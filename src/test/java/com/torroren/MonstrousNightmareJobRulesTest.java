/*
 * Checks the timing and gating rules behind the Monstrous Nightmare variant abilities rather than
 * their effects. These rules cover how long the second key must be held and how a release resets
 * the warm-up. They also cover the cooldown counted from each ability's start, the shot interval
 * of replaced breaths, the length of the overcharge window and how far set bonuses carry the
 * flame. Further checks cover when an unridden dragon uses abilities on its own, and that other
 * variants or dragon types keep their stock behaviour. Dragons come from the static helpers of the
 * sibling test class. Each case calls start again, so no state carries over between cases.
 */
package com.torroren;

import static com.torroren.MonstrousNightmareJobsTest.nightmare;
import static com.torroren.MonstrousNightmareJobsTest.ridden;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/**
 * The rules the Monstrous Nightmare jobs (J60-J83) rest on: held warm-ups and released keys, the cooldown of each
 * ability and fire rate of each replaced breath, the overcharge window, the AI starts of an unridden dragon, and the
 * variant and base checks.
 */
class MonstrousNightmareJobRulesTest extends GameTest {
    /**
     * Key commands for the second ability; between press and release the key stays down across
     * every tick that is run.
     */
    private static final String PRESS = "key second on";
    private static final String RELEASE = "key second off";

    /** one tap of the second key: held for exactly one tick */
    private List<String> tap() {
        // Press, one tick and release go in one batch, so the ability sees its key down on exactly
        // that tick; the cooldown cases count from this tick.
        return run(PRESS, "tick", RELEASE);
    }

    @Test
    void boneknapperRoarNeedsEighteenHeldTicksStartsOverWhenReleasedAndCoolsDownFor80() throws Exception {
        start();
        ridden(this, "albino_boneknapper", "2 65 10");
        LivingEntity target = zombie("2 64 8");
        // Ten held ticks, one released tick, then 17 held ticks after a new press. Neither stretch
        // reaches the 18 needed, so the charge count starts over on release rather than resuming
        // from 10.
        List<String> out = run(PRESS, "tick 10", RELEASE, "tick", PRESS, "tick 17");
        assertEquals(0, countContaining(out, "entity.ender_dragon.growl"), "a released key drops the charge");
        assertEquals(1, countContaining(run("tick"), "entity.ender_dragon.growl"), "18 held ticks after the new press");
        // The effect left by the first roar is removed, so the null check below can tell whether a
        // second roar landed during the cooldown.
        target.m_21195_(MobEffects.f_19613_);
        // The key is still held. Counting from the roar tick T, the cooldown covers T to T+79 and
        // the new 18-tick charge covers T+80 to T+97, so 96 ticks pass with no roar and the 97th
        // roars.
        out = run("tick 96");
        assertEquals(0, countContaining(out, "entity.ender_dragon.growl"), "a key held through the cooldown is not queued");
        assertNull(target.m_21124_(MobEffects.f_19613_));
        assertEquals(1, countContaining(run("tick"), "entity.ender_dragon.growl"), "80 ticks of cooldown, then 18 of charge");
    }

    @Test
    void armorwingThrowNeedsEightHeldTicksStartsOverWhenReleasedAndCoolsDownFor70() throws Exception {
        start();
        ridden(this, "armorwing", "2 65 10");
        // Five held ticks, a release, then seven after a new press all stay below the 8 needed;
        // the following tick is the eighth.
        List<String> out = run(PRESS, "tick 5", RELEASE, "tick", PRESS, "tick 7");
        assertEquals(0, countContaining(out, "minecraft:falling_block at"), "a released key drops the charge");
        assertEquals(1, countContaining(run("tick"), "minecraft:falling_block at"), "8 held ticks after the new press");
        // From the throw tick T, the 70-tick cooldown ends at T+69 and the 8-tick charge at T+77,
        // so 76 quiet ticks come before the next throw; any new-entity line would mean a throw was
        // queued.
        out = run("tick 76");
        assertEquals(0, countContaining(out, "+ #"), "a key held through the cooldown is not queued");
        assertEquals(1, countContaining(run("tick"), "minecraft:falling_block at"), "70 ticks of cooldown, then 8 of charge");
    }

    @Test
    void armorwingMetalStopsAtTheFirstWallInItsWay() throws Exception {
        start();
        ridden(this, "armorwing", "2 65 16");
        LivingEntity behind = zombie("2 64 16");
        // A stone wall two high and three wide, across x 1 to 3 at z 3, stands between the dragon
        // at z 0 and the zombie at z 16.
        run("setblock 1 64 3 minecraft:stone", "setblock 2 64 3 minecraft:stone", "setblock 3 64 3 minecraft:stone",
                "setblock 1 65 3 minecraft:stone", "setblock 2 65 3 minecraft:stone", "setblock 3 65 3 minecraft:stone");
        // Eight held ticks throw the metal, then 12 more ticks give it time to reach the wall.
        List<String> out = run(PRESS, "tick 8", RELEASE, "tick 12");
        assertEquals(1, countContaining(out, "- #"), "the metal is gone");
        // The landing sound line ends in z 3, so the metal stopped at the wall and went no
        // further.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("sound minecraft:block.anvil.land") && l.endsWith(" 3")), out::toString);
        // The zombie behind the wall must still read 20.0F.
        assertEquals(20.0F, behind.m_21223_(), "nothing behind the wall is hit");
    }

    @Test
    void eachSecondAbilityCoolsDownForItsOwnTicksFromItsStart() throws Exception {
        // Each row gives the variant, its cooldown in ticks and an output marker that one start
        // prints once.
        Object[][] cases = {
                {"albino_sentinel", 90, "sound minecraft:entity.ravager.roar"},
                {"albino_timberjack", 78, "sound minecraft:entity.player.attack.sweep"},
                {"albino_stormcutter", 48, "sound minecraft:item.trident.riptide_1"},
                {"albino_death", 62, "sound minecraft:item.firecharge.use"},
                {"albino_singetail", 38, "minecraft:small_fireball at"},
                {"devilish_dervish", 54, "sound minecraft:entity.phantom.flap"},
                {"albino_prickleboggle", 92, "particles minecraft:snowflake x16"},
                {"albinogrunt", 300, "sound minecraft:entity.illusioner.cast_spell"},
                {"albino_stormingnightmare", 980, "particles minecraft:soul_fire_flame x44"},
        };
        for (Object[] c : cases) {
            start();
            ridden(this, (String) c[0], "2 65 30");
            int cooldown = (Integer) c[1];
            String marker = (String) c[2];
            // Worked example for the sentinel's 90: it starts on tick 1, ticks 2 to 89 pass, the
            // tap on tick 90 is refused and the tap on tick 91 starts it again.
            assertEquals(1, countContaining(tap(), marker), c[0] + " starts");
            run("tick " + (cooldown - 2));
            assertEquals(0, countContaining(tap(), marker), c[0] + " still cooling down on tick " + cooldown);
            assertEquals(1, countContaining(tap(), marker), c[0] + " ready on tick " + (cooldown + 1));
        }
    }

    @Test
    void hobblegruntCannotCloakAgainWhileItOrItsRiderIsCloaked() throws Exception {
        start();
        ridden(this, "altblind", "2 65 10");
        // The rider is given the effect the cloak would apply, for 400 ticks; the tap must then do
        // nothing, and removing the effect lets the same tap through.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 400, 0, false, false, true));
        assertEquals(0, countContaining(tap(), "illusioner.cast_spell"), "the rider is already invisible");
        player.m_21195_(MobEffects.f_19609_);
        assertEquals(1, countContaining(tap(), "illusioner.cast_spell"));
    }

    @Test
    void eachReplacedBreathKeepsItsOwnFireRate() throws Exception {
        // Each row gives the variant and the number of ticks between breath shots while the
        // primary key is held.
        Object[][] cases = {
                {"albino_singetail", 14},
                {"albino_sentinel", 4},
                {"albino_stormcutter", 2},
                {"albino_timberjack", 3},
                {"albino_prickleboggle", 4},
                {"albino_death", 3},
                {"albino_stormingnightmare", 3},
        };
        for (Object[] c : cases) {
            start();
            ridden(this, (String) c[0], "2 65 30");
            // The storming nightmare's replaced breath needs the overcharge first, so one
            // second-key tap starts it before firing.
            if (c[0].equals("albino_stormingnightmare")) tap();
            int interval = (Integer) c[1];
            // The first shot falls within the first interval ticks, and one more tick, tick
            // interval plus one, brings the second, so the gap equals the interval.
            List<String> out = run("key primary on", "tick " + interval);
            assertEquals(1, countContaining(out, "sound minecraft:entity.blaze.shoot"), c[0] + " one shot in " + interval + " ticks");
            out = run("tick", "key primary off");
            assertEquals(1, countContaining(out, "sound minecraft:entity.blaze.shoot"), c[0] + " the next shot on tick " + (interval + 1));
        }
    }

    @Test
    void theBlueStormFlameLastsExactlyTheOverchargeAndOtherwiseTheStockBreathFires() throws Exception {
        start();
        ridden(this, "tempest", "2 65 14");
        LivingEntity target = zombie("2 64 4");
        // Before any tap the stock breath runs, recognised by its damage source in the output.
        List<String> out = run("fire");
        assertEquals(1, countContaining(out, "from fireBreath"), "not overcharged: the stock breath");
        // The tap starts the 800-tick overcharge, and the target is reset to 20.0F after the stock
        // breath hit it.
        tap();
        target.setHealth(20.0F);
        target.m_20095_();
        // The tap's tick, 798 more and the fire tick make the 800th overcharged tick; the blue
        // flame takes the target from 20 to 11.
        out = run("tick 798", "fire");
        assertEquals(0, countContaining(out, "from fireBreath"), out.stream().filter(l -> l.startsWith("damage")).toList()::toString);
        assertEquals(11.0F, target.m_21223_(), 1.0E-4F, "the blue flame on the overcharge's last tick");
        // One tick later the window is over and the stock breath is back.
        out = run("tick", "fire");
        assertEquals(1, countContaining(out, "from fireBreath"), "the stock breath once the 800 ticks are over");
    }

    @Test
    void sentinelSetBonusesLengthenAndStrengthenTheFlame() throws Exception {
        // Each row gives the set name, the damage expected at 39 blocks (0 means the line falls
        // short), the fire ticks left and whether blue soul-fire particles appear.
        Object[][] cases = {
                {"amethyst", 0.0F, 80, false},
                {"lapis", 8.4F, 100, true},
                {"sentinel_iron", 7.6F, 140, false},
                {"diamond_sentinel", 9.6F, 140, true},
        };
        for (Object[] c : cases) {
            start();
            ridden(this, (String) c[0], "2 65 39");
            LivingEntity far = zombie("2 64 39");
            List<String> out = run("fire");
            // A positive damage means the line reaches 39 blocks and hits for exactly that much;
            // lapis, for example, leaves 11.6. Otherwise only the cone may reach, for less than
            // the 6.4 of the line.
            if ((Float) c[1] > 0.0F) {
                assertEquals(20.0F - (Float) c[1], far.m_21223_(), 1.0E-4F, c[0] + " hits at 39 blocks");
            } else {
                assertTrue(far.m_21223_() > 20.0F - 6.4F, c[0] + " only the cone reaches 39 blocks");
            }
            assertEquals((Integer) c[2], far.getRemainingFireTicks(), c[0] + " fire");
            assertEquals((Boolean) c[3], countContaining(out, "particles minecraft:soul_fire_flame") > 0, c[0] + " blue fire");
        }
    }

    @Test
    void anUnriddenNightmareWithATargetStartsItsOwnAbilitiesAndARiddenOneNever() throws Exception {
        // Each row gives the variant, the target position and the marker one start prints; the
        // dervish's target is nearer, at 7 blocks.
        Object[][] cases = {
                {"storming_nightmare", "2 64 12", "particles minecraft:soul_fire_flame x44"},
                {"albino_singetail", "2 64 12", "sound minecraft:item.firecharge.use"},
                {"albino_sentinel", "2 64 12", "sound minecraft:entity.ravager.roar"},
                {"albino_stormcutter", "2 64 12", "sound minecraft:item.trident.riptide_1"},
                {"albino_timberjack", "2 64 12", "sound minecraft:entity.player.attack.sweep"},
                {"devilish_dervish", "2 64 7", "sound minecraft:entity.phantom.flap"},
                {"albino_death", "2 64 12", "sound minecraft:entity.phantom.flap"},
        };
        for (Object[] c : cases) {
            start();
            ADragonBase wild = nightmare(this, (String) c[0], "2 64 0");
            LivingEntity target = zombie((String) c[1]);
            // The target command points the unridden dragon at the zombie, and 400 ticks leave
            // room for at least one start by its AI.
            run("target " + wild.m_142049_() + " " + target.m_142049_());
            long starts = countContaining(run("tick 400"), (String) c[2]);
            // Albino death shares its marker with the dervish but must show no start of its own,
            // so its count stays zero.
            if (c[0].equals("albino_death")) {
                assertEquals(0, starts, "the Pygmy Death dash is the rider's only");
            } else {
                assertTrue(starts >= 1, c[0] + " starts on its own");
            }
            // Each case then starts over with the same variant ridden, and 200 ticks with a target
            // must show no start.
            start();
            ADragonBase mount = ridden(this, (String) c[0], "2 65 30");
            LivingEntity ignored = zombie((String) c[1]);
            run("target " + mount.m_142049_() + " " + ignored.m_142049_());
            assertEquals(0, countContaining(run("tick 200"), (String) c[2]), c[0] + " waits for its rider");
        }
    }

    @Test
    void anUnriddenPrickleboggleHealsItselfWhenBadlyHurt() throws Exception {
        start();
        ADragonBase dragon = nightmare(this, "albino_prickleboggle", "2 64 0");
        // The trigger is a share of health: 60 is expected to sit above the threshold and give
        // nothing, 40 below it.
        assertEquals(0, countContaining(run("tick 120"), "particles minecraft:snowflake x16"), "healthy");
        dragon.setHealth(60.0F);
        assertEquals(0, countContaining(run("tick 120"), "particles minecraft:snowflake x16"), "above 65%");
        dragon.setHealth(40.0F);
        run("tick 120");
        // Healing is judged by the raised value, not by the particle line whose absence the first
        // two phases check.
        assertTrue(dragon.m_21223_() > 40.5F, "healed itself: " + dragon.m_21223_());
    }

    @Test
    void nightmaresWithoutTheVariantOrWithTheWrongBaseKeepTheStockAbilities() throws Exception {
        start();
        // An empty variant gives a plain Monstrous Nightmare; neither its fire nor a second key
        // held for 20 ticks may produce any sound line.
        ridden(this, "", "2 65 14");
        LivingEntity target = zombie("2 64 4");
        List<String> out = run("fire", "key second on", "tick 20", "key second off");
        assertEquals(1, countContaining(out, "from fireBreath"), "a plain Monstrous Nightmare breathes its stock fire");
        assertEquals(0, countContaining(out, "sound minecraft:"), out::toString);

        // A Deadly Nadder with a Stormcutter variant name shows that the variant check also
        // requires the Monstrous Nightmare base.
        ADragonBase nadder = (ADragonBase) summon("isleofberk:deadly_nadder albino_stormcutter 20 64 0");
        run("ride " + nadder.m_142049_(), "look 20 65 14");
        LivingEntity victim = zombie("20 64 4");
        out = run("fire", "attack " + nadder.m_142049_() + " " + victim.m_142049_() + " 1");
        assertEquals(1, countContaining(out, "from fireBreath"), "a Deadly Nadder named like a Stormcutter breathes stock fire");
        assertNull(victim.m_21124_(MobEffects.f_19613_), "and has no Stormcutter saliva");

        // A plain Nightmare's bite must neither set its victim alight nor give a target to a
        // fireworm 20 blocks away.
        ADragonBase notQueen = nightmare(this, "", "40 64 0");
        Mob fireworm = (Mob) summon("isleofberk:terrible_terror fireworm 60 64 0");
        LivingEntity bitten = zombie("40 64 3");
        run("attack " + notQueen.m_142049_() + " " + bitten.m_142049_() + " 1");
        assertNull(fireworm.m_5448_(), "only a Fireworm Queen rallies the fireworms");
        assertFalse(bitten.isOnFire());
    }

    @Test
    void theFirewormQueenSparesHerRiderAndTheFireworms() throws Exception {
        start();
        ridden(this, "fireworm_queen", "2 65 10");
        LivingEntity fireworm = (LivingEntity) summon("isleofberk:terrible_terror fireworm 2 64 2");
        LivingEntity zombie = zombie("3 64 -1");
        // Within 10 ticks only the zombie beside the queen catches fire; the fireworm near her and
        // the player on her back stay unlit.
        run("tick 10");
        assertTrue(zombie.isOnFire());
        assertFalse(fireworm.isOnFire(), "her own swarm");
        assertFalse(player.isOnFire(), "her rider");
    }

    @Test
    void hobblegruntCamouflagesOnlyWhenIdleAndUnridden() throws Exception {
        start();
        // Three dragons share one level: an altblind moved along x by the call below, a ridden
        // albinogrunt and an idle hobblegrunt; after 20 ticks only the idle one carries the
        // effect, at amplifier 0.
        ADragonBase walking = nightmare(this, "altblind", "20 64 0");
        walking.m_20334_(0.3, 0.0, 0.0);
        ADragonBase mount = ridden(this, "albinogrunt", "2 65 10");
        ADragonBase idle = nightmare(this, "hobblegrunt", "40 64 0");
        run("tick 20");
        assertNull(walking.m_21124_(MobEffects.f_19597_), "moving");
        assertNull(mount.m_21124_(MobEffects.f_19597_), "ridden");
        assertEquals(0, idle.m_21124_(MobEffects.f_19597_).getAmplifier(), "idle");
    }

    @Test
    void armorwingIsDrawnOnlyToIronAndOnlyWhileUnridden() throws Exception {
        start();
        ADragonBase lonely = nightmare(this, "armorwing", "10 64 0");
        run("tick 20");
        // With no iron about, the lone Armorwing stays at its summoned x of 10.
        assertEquals(10.0, lonely.m_20185_(), 0.01, "no iron in sight");
        ADragonBase mount = ridden(this, "albino_armorwing", "2 65 10");
        // The player riding at x 2 now holds iron. The ridden dragon must stay put, while the lone
        // one moves below x 9 and there is one block-particle burst.
        run("give minecraft:iron_ingot");
        double before = mount.m_20185_();
        List<String> out = run("tick 20");
        assertEquals(before, mount.m_20185_(), 0.01, "a ridden Armorwing goes where its rider wants");
        assertTrue(lonely.m_20185_() < 9.0, "the unridden one is drawn to the rider's iron");
        assertEquals(1, countContaining(out, "particles minecraft:block x4"), out::toString);
    }
}
