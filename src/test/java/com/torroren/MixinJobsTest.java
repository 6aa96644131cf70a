/*
 * Tests the behaviour added to the Isle of Berk dragon base through the game harness. A dragon
 * gets a gender and a personality when it joins a level, and a breeding check refuses two dragons
 * of one gender. The mount-inspection and gender-switch commands are covered, as are configured
 * rules that put mob effects on a mount or its rider on a tick interval. Each test calls start,
 * which takes config lines, then summons entities with fixed UUID bits so gender and personality
 * come out the same on every run. It then asserts on the output lines that run returns.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import org.junit.jupiter.api.Test;

/**
 * Issue 3: the jobs reached through the mixins applied to the Isle of Berk stand-in and the events it posts: J129 breeding
 * needs a male and a female, J128 and J131 gender and personality on joining, J9 config rules, J4 and J6 on a dragon.
 * UUIDs 0-33 and 0-3 give a male, 0-32, 0-16 and 0-1 a female; a Night Fury with 0-33 or 0-32 is Aggressive, with 0-16 Wild.
 */
class MixinJobsTest extends GameTest {
    /**
     * Persistent-data key that holds the personality string; the first test reads it, overwrites
     * it and checks that the value survives a second join.
     */
    private static final String PERSONALITY = "NoonesBetterDragonPersonality";
    /**
     * Persistent-data flag that marks gender as already assigned; the last test checks that eggs
     * and pigs never get this key at all.
     */
    private static final String GENDER_ASSIGNED = "TorroRenGenderAssigned";

    /**
     * Summons a Night Fury on y 64 and z 0 at the given x; the UUID bits decide gender and
     * personality, and a null variant gives a plain dragon.
     */
    private ADragonBase nightFury(String variant, long uuidBits, double x) {
        return (ADragonBase) summon("isleofberk:night_fury", variant, uuidBits, x, 64.0D, 0.0D);
    }

    @Test
    void aDragonJoiningTheWorldGetsItsGenderAndPersonalityOnce() throws Exception {
        start();
        // The stand-in dragon starts with a random male flag; the join gives the UUID's parity instead.
        ADragonBase male = nightFury(null, 33L, 2.0D);
        ADragonBase female = nightFury(null, 16L, 4.0D);
        ADragonBase male2 = nightFury(null, 3L, 6.0D);
        ADragonBase female2 = nightFury(null, 1L, 8.0D);
        assertTrue(male.isDragonMale());
        assertFalse(female.isDragonMale());
        assertTrue(male2.isDragonMale());
        assertFalse(female2.isDragonMale());
        // Only one dragon's flag is checked here; the personality checks pair UUID bits 33 with
        // aggressive and 16 with wild.
        assertTrue(male.getPersistentData().m_128471_(GENDER_ASSIGNED));
        assertEquals("aggressive", male.getPersistentData().m_128461_(PERSONALITY));
        assertEquals("wild", female.getPersistentData().m_128461_(PERSONALITY));

        // Once assigned, neither is rolled again when the dragon joins a world again (loaded from the save).
        run("ride " + male.m_142049_(), "/gender switch");
        // Gender is flipped by the command and the personality overwritten, so a second roll would
        // show up as a change. The join event is then posted straight on the bus rather than by
        // summoning again.
        male.getPersistentData().m_128359_(PERSONALITY, "timid");
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(male, level, true));
        // Still female and still timid shows that the join handler honoured the assigned flag.
        assertFalse(male.isDragonMale());
        assertEquals("timid", male.getPersistentData().m_128461_(PERSONALITY));
    }

    @Test
    void twoDragonsOfOneGenderCannotBreedAMaleAndAFemaleLayAnEgg() throws Exception {
        start();
        ADragonBase male = nightFury(null, 33L, 2.0D);
        ADragonBase male2 = nightFury(null, 3L, 6.0D);
        ADragonBase female = nightFury(null, 32L, 4.0D);

        // The two males stand at x 2 and x 6, so the refusal smoke and sound appear at their
        // midpoint, x 4; the list must hold nothing else.
        List<String> refused = run("breed " + male.m_142049_() + " " + male2.m_142049_());
        assertEquals(List.of("particles minecraft:smoke x10 at 4 64.72 0", "sound minecraft:entity.villager.no at 4 64.72 0"),
                refused);
        // A refused pair is left without the in-love state on either dragon.
        assertFalse(male.isInLove());
        assertFalse(male2.isInLove());

        // A male at x 2 and a female at x 4 put the egg at x 3; the entity number in the egg line
        // is matched by the regex, and no particles line means the refusal path was not taken.
        List<String> bred = run("breed " + male.m_142049_() + " " + female.m_142049_());
        assertTrue(bred.stream().anyMatch(line -> line.matches("\\+ #\\d+ isleofberk:night_fury_egg at 3 64 0")), bred::toString);
        assertTrue(bred.stream().noneMatch(line -> line.startsWith("particles")), bred::toString);
    }

    @Test
    void inspectMountShowsTheDragonAndGenderSwitchFlipsIt() throws Exception {
        start();
        ADragonBase toothless = nightFury("toothless", 33L, 2.0D);
        // Mounting first makes the inspect command act on this dragon; the VariantGroup line is
        // empty because no group was set.
        List<String> shown = run("ride " + toothless.m_142049_(), "/ashpeaksbetterdragons inspect_mount");
        assertEquals(List.of(
                "chat Player: Mounted entity: isleofberk:night_fury",
                "chat Player: VariantName: toothless",
                "chat Player: VariantGroup:  (optional)",
                "chat Player: Gender: Male",
                "chat Player: Personality: Aggressive"), shown);

        // Both command forms toggle the same flag: the long form sets Female, then the short form
        // sets it back to Male.
        assertEquals(List.of("chat Player: Mounted dragon gender set to Female."), run("/ashpeaksbetterdragons gender_switch"));
        assertFalse(toothless.isDragonMale());
        assertTrue(run("/ashpeaksbetterdragons inspect_mount").contains("chat Player: Gender: Female"));
        assertEquals(List.of("chat Player: Mounted dragon gender set to Male."), run("/gender switch"));
        assertTrue(toothless.isDragonMale());
    }

    @Test
    void aRuleGivesTheRiderItsEffectEveryIntervalAndAnUnknownEffectIsLoggedOnce() throws Exception {
        // Rules are strings of semicolon-separated key=value pairs. Rule t filters on dragon and
        // variant and targets the rider, while rule u names an effect that does not exist, which
        // exercises the warning path.
        start("tick_interval = 5", "rules = [\"id=t;dragon=isleofberk:night_fury;variant=toothless;effect=minecraft:night_vision;target=rider\","
                + " \"id=u;dragon=isleofberk:night_fury;effect=minecraft:j9_no_such_effect\"]");
        ADragonBase toothless = nightFury("toothless", 33L, 2.0D);
        run("ride " + toothless.m_142049_());
        // The expected output line for the rider: night vision for 260 ticks at amplifier 0.
        String given = "effect " + player.describe() + " minecraft:night_vision 260t amp 0";

        // System.err is replaced by an in-memory stream so the warning text can be counted; the
        // finally block restores it even when an assertion fails.
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            // With an interval of 5, ticks 1 to 4 give nothing and tick 5 applies the effect; the
            // next runs of 4 ticks and 1 tick repeat the pattern.
            assertFalse(run("tick 4").contains(given));
            List<String> fifth = run("tick 1");
            assertTrue(fifth.contains(given), fifth::toString);
            // Rule t targets only the rider, so no effect line may name the dragon.
            assertTrue(fifth.stream().noneMatch(line -> line.startsWith("effect " + toothless.describe())), fifth::toString);
            assertFalse(run("tick 4").contains(given));
            assertTrue(run("tick 1").contains(given));
            // Ten more ticks bring the total to 20, four intervals in all, and rule u is reached
            // at each of them.
            run("tick 10");
        } finally {
            System.setErr(stderr);
        }
        String warnings = log.toString(StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of occurrences; exactly one means the unknown effect is reported once, not
        // once per interval.
        assertEquals(1, warnings.split("unknown effect 'minecraft:j9_no_such_effect'", -1).length - 1, warnings);
    }

    /** J9 rule branches: variant, group and nbt filters, the rider/dragon/both targets, no filter, an invalid rule. */
    @Test
    void ruleFiltersAndTargets() throws Exception {
        // Rule v has no target and its effect lands on the rider, and target=mount puts rule a's
        // effect on the dragon. Rule bad carries an unrecognised colour key, and the exact effect
        // lists below hold no water breathing line.
        start("tick_interval = 1", "rules = ["
                + "\"id=v;dragon=isleofberk:night_fury;variant=toothless;effect=minecraft:night_vision\", "
                + "\"id=g;group=alpha;effect=minecraft:speed;target=dragon\", "
                + "\"id=n;nbt:Owner=*;effect=minecraft:strength;target=both\", "
                + "\"id=a;effect=minecraft:fire_resistance;target=mount\", "
                + "\"id=bad;dragon=isleofberk:night_fury;effect=minecraft:water_breathing;colour=red\"]");
        // The sunfury variant fails rule v's variant filter and has no group or owner yet, so at
        // first only rule a matches.
        ADragonBase plain = nightFury("sunfury", 33L, 2.0D);
        ADragonBase toothless = nightFury("toothless", 32L, 4.0D);
        Entity pig = summon("minecraft:pig 6 64 0");
        String rider = "effect " + player.describe() + " minecraft:";
        // Prefixes for effect lines on the rider and on the plain dragon; the checks below expect
        // the lines of each tick in the order the rules are listed.
        String mount = "effect " + plain.describe() + " minecraft:";

        // Another variant: only the rule without filters, on the dragon.
        assertEquals(List.of(mount + "fire_resistance 260t amp 0"), effects(run("ride " + plain.m_142049_(), "tick 1")));
        // Group alpha now satisfies rule g, whose dragon-targeted speed line comes before rule a's
        // line.
        plain.setVariantGroup("alpha");
        assertEquals(List.of(mount + "speed 260t amp 0", mount + "fire_resistance 260t amp 0"), effects(run("tick 1")));
        // After taming, the dragon satisfies rule n's wildcard Owner filter, and target both gives
        // strength to the rider and then to the mount.
        run("tame " + plain.m_142049_());
        assertEquals(List.of(mount + "speed 260t amp 0", rider + "strength 260t amp 0", mount + "strength 260t amp 0",
                mount + "fire_resistance 260t amp 0"), effects(run("tick 1")));

        // Toothless matches rules v and a but is untamed and has no group, so rules g and n add
        // nothing.
        assertEquals(List.of(rider + "night_vision 260t amp 0", "effect " + toothless.describe() + " minecraft:fire_resistance 260t amp 0"),
                effects(run("ride " + toothless.m_142049_(), "tick 1")));
        // A pig is not an Isle of Berk dragon, so even the rule without filters leaves it alone.
        assertEquals(List.of(), effects(run("ride " + pig.m_142049_(), "tick 1")));
    }

    /** J128 and J131 branches: eggs and other animals get neither a gender nor a personality. */
    @Test
    void eggsAndOtherAnimalsGetNoGenderOrPersonality() throws Exception {
        start();
        ADragonBase male = nightFury(null, 33L, 2.0D);
        ADragonBase female = nightFury(null, 32L, 4.0D);
        // Breeding a male and a female spawns the egg, which is then found by the end of its
        // description; orElseThrow fails the test if there is none.
        run("breed " + male.m_142049_() + " " + female.m_142049_());
        Entity egg = level.entities().stream().filter(e -> e.describe().endsWith("isleofberk:night_fury_egg")).findFirst().orElseThrow();
        Entity pig = summon("minecraft:pig 6 64 0");
        // For an egg and a pig, each key must be absent altogether, not merely false.
        for (Entity other : List.of(egg, pig)) {
            assertFalse(other.getPersistentData().m_128441_(GENDER_ASSIGNED), other::describe);
            assertFalse(other.getPersistentData().m_128441_(PERSONALITY), other::describe);
        }
    }

    /**
     * Keeps only the effect lines, so particles, sounds and other output do not upset the list
     * equality checks.
     */
    private static List<String> effects(List<String> out) {
        return out.stream().filter(line -> line.startsWith("effect ")).toList();
    }
}
