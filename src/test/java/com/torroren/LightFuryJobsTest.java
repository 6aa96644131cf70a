/*
 * Plays the Light Fury variant abilities through the command-driven test game. Each test starts a
 * world with NO_WILD, spawns dragons through NightFuryJobsTest.dragon, feeds run() text commands
 * such as ride, look, fire, key and tick, and checks the output lines it returns. Damage, effect
 * and particle lines are matched as strings, so most expected numbers are a base plus a per-tier
 * bonus, printed the way the game formats them. Burrow and copy state are read straight from the
 * dragon's persistent data tags. Commands within one run call, and successive run calls, act in
 * order on the same world, so tick counts between key presses add up across calls.
 */
package com.torroren;

import static com.torroren.NightFuryJobsTest.assertGiven;
import static com.torroren.NightFuryJobsTest.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * J20-J27 and J121: the Light Fury variants (Changewing, Sandwraith, Dramillion, the last also on the
 * Deadly Nadder), played through the example.
 */
class LightFuryJobsTest extends GameTest {
    /**
     * Spawns a Light Fury of the given variant name at the given position through the shared
     * helper, so every dragon built here has the same entity type.
     */
    private ADragonBase dragon(String variant, double x, double y, double z) {
        return NightFuryJobsTest.dragon(this, "isleofberk:light_fury", variant, x, y, z);
    }

    // ---- J20-J22 Changewing ----

    @Test
    void j20ChangewingAcidBlastReplacesTheShot() throws Exception {
        start(NO_WILD);
        ADragonBase changewing = dragon("acai", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        List<String> out = run("ride " + changewing.m_142049_(), "look 2 65 12", "fire");
        // No small_fireball line means the stock shot was not spawned and the blast hit the zombie
        // directly.
        assertEquals(0, countContaining(out, "small_fireball"), () -> shown(out));
        assertHas(out, "damage " + zombie.describe() + " 7 from mob"); // 5 + 2 at tier 1
        // Poison lasts 100 ticks at amplifier 0, which is level I.
        assertGiven(out, zombie, "poison", 100, 0);
    }

    @Test
    void j21ChangewingSpraysAcidWhileThePrimaryIsHeld() throws Exception {
        start(NO_WILD);
        ADragonBase changewing = dragon("changewing", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 5");
        List<String> out = run("ride " + changewing.m_142049_(), "look 2 65 5", "key primary on", "tick 9");
        // Holding the key for nine ticks, with one spray every four ticks, gives three hits of
        // 3.35 each.
        assertEquals(3, countContaining(out, "damage " + zombie.describe() + " 3.35 from mob"), () -> shown(out)); // every 4 ticks
        // The spray's poison lasts 55 ticks, shorter than the 100 from the single blast.
        assertGiven(out, zombie, "poison", 55, 0);
        List<String> released = run("key primary off", "tick 8");
        // Eight more ticks after release span two spray intervals, so continued spraying would add
        // a hit; none may appear.
        assertEquals(0, countContaining(released, "damage " + zombie.describe() + " 3.35"), () -> shown(released));
    }

    @Test
    void j22ChangewingBlendsIntoItsSurroundings() throws Exception {
        start(NO_WILD);
        ADragonBase changewing = dragon("acai", 2, 64, 0);
        // Nothing is pressed; 200 idle ticks are left for the untamed Changewing to camouflage on
        // its own.
        List<String> out = run("tick 200");
        assertGiven(out, changewing, "invisibility", 70, 0);
        // Amplifier 1 is Speed II.
        assertGiven(out, changewing, "speed", 52, 1);
        assertHas(out, "particles minecraft:block x16 at 2 "); // in the colour of the grass below
        assertTrue(changewing.m_20182_().m_82554_(new Vec3(2, 64, 0)) > 2.0D, "did not slip away"); // an untamed one, with no target

        // ridden: shorter, and the rider is sped up too
        ADragonBase ridden = dragon("acai", 40, 64, 0);
        List<String> riding = run("ride " + ridden.m_142049_(), "tick 200");
        assertGiven(riding, ridden, "invisibility", 38, 0);
        assertGiven(riding, player, "speed", 38, 0);
    }

    // ---- J23-J25 Sandwraith ----

    @Test
    void j23SandwraithSandBlastReplacesTheShot() throws Exception {
        start(NO_WILD);
        ADragonBase sandwraith = dragon("desert", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        List<String> out = run("ride " + sandwraith.m_142049_(), "look 2 65 12", "fire");
        assertEquals(0, countContaining(out, "small_fireball"), () -> shown(out));
        assertHas(out, "damage " + zombie.describe() + " 7 from mob"); // 5.4 + 1.6 at tier 1
        // Fire ticks above zero show the sand blast also ignites the target.
        assertTrue(zombie.getRemainingFireTicks() > 0, "not set on fire");
        // Slowness II lasts 70 ticks and blindness lasts 28.
        assertGiven(out, zombie, "slowness", 70, 1);
        assertGiven(out, zombie, "blindness", 28, 0);
    }

    @Test
    void j24SandwraithBurrowsIntoSand() throws Exception {
        start(NO_WILD);
        ADragonBase sandwraith = dragon("acacia", 2, 64, 0);
        LivingEntity zombie = zombie("8 64 0");
        // Sand at y 63, under the dragon, lets it burrow, and the zombie is made to target the
        // dragon so the test can check that target is dropped.
        run("setblock 2 63 0 minecraft:sand", "target " + zombie.m_142049_() + " " + sandwraith.m_142049_());
        // Key on for one tick, then off, makes a single press.
        List<String> out = run("ride " + sandwraith.m_142049_(), "key second on", "tick 1", "key second off");
        assertTrue(sandwraith.getPersistentData().m_128471_("TorroRenSandwraithBurrowed"));
        // Resistance at amplifier 4 is level V, which in the base game blocks all ordinary damage.
        assertGiven(out, sandwraith, "resistance", 35, 4);
        assertGiven(out, sandwraith, "invisibility", 35, 0);
        assertGiven(out, sandwraith, "slowness", 35, 2);
        assertGiven(out, player, "resistance", 35, 4);
        assertGiven(out, player, "invisibility", 35, 0);
        // Burrowing clears the zombie's target.
        assertNull(((Mob) zombie).m_5448_(), "the zombie kept its target");
        assertEquals(List.of("no damage"), run("attack " + zombie.m_142049_() + " " + sandwraith.m_142049_() + " 5"));
        // A 5-point attack by the zombie reports no damage on the dragon and on its rider alike.
        assertEquals(List.of("no damage"), run("attack " + zombie.m_142049_() + " player 5"));
        // A source that the assertion message names as the void still damages the burrowed dragon.
        assertTrue(sandwraith.m_6469_(DamageSource.f_19317_, 1.0F), "the void did not get through");
    }

    @Test
    void sandwraithBurrowNeedsSandTogglesWithACooldownAndEndsOffSand() throws Exception {
        start(NO_WILD);
        ADragonBase sandwraith = dragon("desert", 2, 64, 0);
        String burrowed = "TorroRenSandwraithBurrowed";
        // off sand it cannot
        run("ride " + sandwraith.m_142049_(), "key second on", "tick 1", "key second off", "tick 1");
        assertFalse(sandwraith.getPersistentData().m_128471_(burrowed));
        // Sixteen ticks pass so that any cooldown from the failed press has run out.
        run("tick 16");
        // on sand, a second press within 16 ticks is dropped; after it, the press brings it up
        run("setblock 2 63 0 minecraft:sand", "key second on", "tick 1", "key second off", "tick 1");
        assertTrue(sandwraith.getPersistentData().m_128471_(burrowed));
        // This press comes about 7 ticks (1 + 1 + 5) after the one that burrowed, inside the
        // 16-tick cooldown, so it is dropped.
        run("tick 5", "key second on", "tick 1", "key second off");
        assertTrue(sandwraith.getPersistentData().m_128471_(burrowed));
        // Now about 18 ticks (1 + 1 + 5 + 1 + 10) have passed since the burrowing press, past 16,
        // so this press brings the dragon up.
        run("tick 10", "key second on", "tick 1", "key second off");
        assertFalse(sandwraith.getPersistentData().m_128471_(burrowed));
        // down again, it comes up once the sand is gone
        run("tick 16", "key second on", "tick 1", "key second off", "tick 1");
        assertTrue(sandwraith.getPersistentData().m_128471_(burrowed));
        // Replacing the sand with stone ends the burrow within one tick, with no key press.
        run("setblock 2 63 0 minecraft:stone", "tick 1");
        assertFalse(sandwraith.getPersistentData().m_128471_(burrowed));
    }

    @Test
    void j25SandwraithMovesFasterOnSandOrInADesert() throws Exception {
        start(NO_WILD);
        ADragonBase sandwraith = dragon("desert", 2, 64, 0);
        // Forty ticks on the plains grass give no 36-tick Speed II line.
        assertEquals(0, countContaining(run("tick 40"), "speed 36t amp 1"), "sped up on grass in the plains");
        // Red sand counts as sand.
        assertGiven(run("setblock 2 63 0 minecraft:red_sand", "tick 1"), sandwraith, "speed", 36, 1);
        // Forty ticks outlast the 36-tick effect, so any renewed speed on grass would show up.
        assertEquals(0, countContaining(run("setblock 2 63 0 minecraft:grass_block", "tick 40"), "speed 36t amp 1"));
        // Both the desert and the eroded badlands biome grant the speed on grass.
        assertGiven(run("biome minecraft:desert", "tick 1"), sandwraith, "speed", 36, 1);
        assertGiven(run("biome minecraft:eroded_badlands", "tick 1"), sandwraith, "speed", 36, 1);
    }

    // ---- J26-J27 Dramillion ----

    @Test
    void j26DramillionBreathesWhatItLastCopied() throws Exception {
        start(NO_WILD);
        ADragonBase dramillion = dragon("albino_dramillion", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        List<String> fire = run("ride " + dramillion.m_142049_(), "look 2 65 12", "fire");
        assertEquals(0, countContaining(fire, "small_fireball"), () -> shown(fire));
        assertHas(fire, "damage " + zombie.describe() + " 8 from mob"); // FIRE: 6 + 2 at tier 1
        // 100 ticks is 5 s at 20 ticks per second: 4 s plus 1 for tier 1.
        assertEquals(100, zombie.getRemainingFireTicks()); // FIRE burns 4 s + 1 per tier

        // Writing the copied-type tag directly switches the breath without a copy press.
        dramillion.getPersistentData().m_128359_("TorroRenDramillionCopiedType", "FROST");
        List<String> frost = run("tick 20", "fire");
        assertHas(frost, "damage " + zombie.describe() + " 8.05 from mob"); // FROST: 6.2 + 1.85
        // Snowflake particles mark the frost breath.
        assertHas(frost, "particles minecraft:snowflake");
    }

    @Test
    void j27DramillionCopiesTheDragonItLooksAt() throws Exception {
        start(NO_WILD);
        ADragonBase dramillion = dragon("myrkva", 2, 64, 0);
        NightFuryJobsTest.dragon(this, "isleofberk:night_fury", "aurora", 2, 64, 8);
        List<String> out = run("ride " + dramillion.m_142049_(), "look 2 65 8", "key second on", "tick 1", "key second off");
        // The test expects the aurora Night Fury, 8 blocks ahead in view, to give FROST.
        assertEquals("FROST", dramillion.getPersistentData().m_128461_("TorroRenDramillionCopiedType"));
        // A copy plays the enchantment table sound at the dragon.
        assertHas(out, "sound minecraft:block.enchantment_table.use at");
    }

    @Test
    void dramillionCopyCoolsDownKeepsItsCopyWhenNothingIsInViewAndWorksOnTheNadder() throws Exception {
        start(NO_WILD);
        ADragonBase dramillion = dragon("albino_dramillion", 2, 64, 0);
        NightFuryJobsTest.dragon(this, "isleofberk:night_fury", "albino_howl", 2, 64, 8);
        NightFuryJobsTest.dragon(this, "isleofberk:light_fury", "desert", 8, 64, 0);
        String copied = "TorroRenDramillionCopiedType";
        run("ride " + dramillion.m_142049_(), "look 2 65 8", "key second on", "tick 1", "key second off");
        // The albino_howl Night Fury gives WOOLLY_HAIL.
        assertEquals("WOOLLY_HAIL", dramillion.getPersistentData().m_128461_(copied));
        run("look 8 65 0", "tick 10", "key second on", "tick 1", "key second off"); // within the 25-tick cooldown
        assertEquals("WOOLLY_HAIL", dramillion.getPersistentData().m_128461_(copied));
        // This press comes 27 ticks (1 + 10 + 1 + 15) after the first copy, past the 25-tick
        // cooldown, so the sand Light Fury it now faces is copied.
        run("tick 15", "key second on", "tick 1", "key second off");
        assertEquals("SAND", dramillion.getPersistentData().m_128461_(copied));
        run("look -8 65 0", "tick 25", "key second on", "tick 1", "key second off"); // nothing in view
        assertEquals("SAND", dramillion.getPersistentData().m_128461_(copied));

        // a Deadly Nadder Dramillion copies as well, and its breath fires the copy at tier 3 on every third call
        ADragonBase nadder = NightFuryJobsTest.dragon(this, "isleofberk:deadly_nadder", "albino_dramillion", 40, 64, 0);
        NightFuryJobsTest.dragon(this, "isleofberk:night_fury", "albino_howl", 40, 64, 8);
        // The zombie stands 12 blocks from the Nadder along negative x, the direction the breath
        // is aimed next.
        LivingEntity zombie = zombie("28 64 0");
        run("ride " + nadder.m_142049_(), "look 40 65 8", "key second on", "tick 1", "key second off");
        assertEquals("WOOLLY_HAIL", nadder.getPersistentData().m_128461_(copied));
        List<String> breath = run("look 28 65 0", "key primary on", "tick 6", "key primary off");
        // Six ticks of held breath, with the copy firing on every third call, give two hits.
        assertEquals(2, countContaining(breath, "damage " + zombie.describe() + " 13.5 from mob"), () -> shown(breath)); // 7.2 + 3 x 2.1
        // No fireBreath damage line appears, so every hit on the zombie comes from the copied
        // breath.
        assertEquals(0, countContaining(breath, "from fireBreath"), () -> shown(breath));
    }

    @Test
    void lightFuryVariantChecksNeedTheLightFuryBase() throws Exception {
        start(NO_WILD);
        // Light Fury names on a Night Fury shoot the stock plasma
        for (String name : new String[] {"acai", "desert", "albino_dramillion"}) {
            ADragonBase nightFury = NightFuryJobsTest.dragon(this, "isleofberk:night_fury", name, 2, 64, 0);
            List<String> out = run("ride " + nightFury.m_142049_(), "look 2 65 12", "fire");
            assertHas(out, "minecraft:small_fireball at");
            // No damage line means the stock shot did not hit anything during this run.
            assertEquals(0, countContaining(out, "damage "), () -> shown(out));
            nightFury.m_146870_();
        }
        // and a Light Fury without a variant name does as well
        ADragonBase plain = dragon("", 2, 64, 0);
        // A Light Fury with a blank variant name also fires the stock shot.
        assertHas(run("ride " + plain.m_142049_(), "look 2 65 12", "fire"), "minecraft:small_fireball at");
    }

    // ---- J121 ----

    @Test
    void j121LightFuryAbilityAnimations() throws Exception {
        start(NO_WILD);
        ADragonBase sandwraith = dragon("desert", 2, 64, 0);
        List<String> blast = run("ride " + sandwraith.m_142049_(), "look 2 65 12", "fire", "tick 1");
        // The blast starts the lightfury.breath animation within one tick of firing.
        assertHas(blast, "animation " + sandwraith.describe() + " lightfury.breath");
        run("tick 8");
        // Nine ticks after firing, the attack controller holds no animation, so the breath
        // animation has ended.
        assertNull(sandwraith.currentAnimations().get("attackController"));

        ADragonBase dramillion = dragon("myrkva", 40, 64, 0);
        // A copy press with no dragon in view still plays the breath animation.
        List<String> copy = run("ride " + dramillion.m_142049_(), "key second on", "tick 1", "key second off");
        assertHas(copy, "animation " + dramillion.describe() + " lightfury.breath");
        run("tick 10");
        // Eleven ticks after the copy press, the attack controller is empty again.
        assertNull(dramillion.currentAnimations().get("attackController"));
    }
}
