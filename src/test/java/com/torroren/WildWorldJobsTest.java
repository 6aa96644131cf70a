/*
 * Checks the wild-dragon scheduler through scripted games. Each test starts a world from config
 * lines, usually wild(), which starts the wild systems at tick 0, runs them every 5 ticks and
 * allows 30 scans. dragon() places dragons with a UUID built from a chosen hash, and the tests
 * then run ticks and read targets, navigation goals, stored roam routes and journal lines. Each
 * job runs on a slot derived from the hash, such as floorMod(hash, 100) for roaming, so a test
 * knows the exact tick a dragon acts and asserts both just before it and at it. The static wild
 * state is reset by reflection before every test so counters and hunt maps cannot carry over.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.torroren.ability.DragonForagingBehavior;
import com.torroren.ability.DragonWildBehaviorBudget;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J140-J149 and G6: the wild-dragon scheduler, crowds, herds, roaming, fights and families. The dragons get chosen
 * UUIDs ({@code hash} is the UUID's hashCode, negative ones included) so their staggered slots, genders and
 * personalities are known; the config runs the wild systems from tick 0 every 5 ticks.
 */
class WildWorldJobsTest extends GameTest {

    @BeforeEach
    void freshWildState() throws ReflectiveOperationException {
        resetWildState();
    }

    /** a new server JVM starts with the wild systems' static counters and hunt maps empty */
    static void resetWildState() throws ReflectiveOperationException {
        // Every static non-final field of the budget class is reset: long fields to
        // Long.MIN_VALUE, and all others through setInt to 0.
        for (Field field : DragonWildBehaviorBudget.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
            field.setAccessible(true);
            if (field.getType() == long.class) field.setLong(null, Long.MIN_VALUE);
            else field.setInt(null, 0);
        }
        // The three named static maps of the foraging behavior are emptied in place, so hunts,
        // cooldowns and recoveries from one test cannot reach the next.
        for (String name : List.of("ACTIVE_HUNTS", "COOLDOWNS", "SURFACE_RECOVERY")) {
            Field field = DragonForagingBehavior.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
    }

    /** a world whose wild systems start at once, run every 5 ticks and have room for many scans */
    static String[] wild(String... more) {
        // The three base lines come first and the caller's lines are appended after them.
        List<String> lines = new ArrayList<>(List.of("wild_behavior_start_delay_ticks = 0", "wild_behavior_tick_interval = 5",
                "wild_behavior_scan_budget = 30"));
        lines.addAll(List.of(more));
        return lines.toArray(String[]::new);
    }

    /**
     * Summons a dragon as the example's summon verb does (type, variant, position, then into the level), with a UUID
     * whose hashCode() is {@code hash}; its gender and personality are chosen from that UUID when it joins.
     */
    static Entity dragon(GameTest test, String type, String variant, double x, double y, double z, int hash) {
        // The dragon is created by type id, then positioned and given its variant, all before it
        // joins the level.
        Entity dragon = EntityType.byId("isleofberk:" + type).m_20615_(test.level);
        dragon.setPos(x, y, z);
        if (variant != null) ((ADragonBase) dragon).setVariantName(variant);
        // The hash goes into the low 32 bits with zero high bits; UUID.hashCode XORs the halves,
        // so the result is the hash itself, negatives included: -78 becomes low word ffffffb2 and
        // hashes back to -78.
        dragon.setUUID(new UUID(0L, hash & 0xFFFFFFFFL));
        // The add must succeed and the hash is checked again before the game is drained and the
        // dragon returned.
        assertTrue(test.level.m_7967_(dragon), "not added");
        assertEquals(hash, dragon.m_142081_().hashCode());
        test.game.drain();
        return dragon;
    }

    Entity dragon(String type, double x, double z, int hash) {
        return dragon(this, type, null, x, 64.0D, z, hash);
    }

    static String personality(Entity dragon) {
        return dragon.getPersistentData().m_128461_("NoonesBetterDragonPersonality");
    }

    static Entity target(Entity mob) {
        return ((Mob) mob).m_5448_();
    }

    static Vec3 goal(Entity mob) {
        return ((Mob) mob).m_21573_().goal();
    }

    /**
     * The distance to a point is the square root of the squared distance the entity reports.
     */
    static double distance(Entity entity, Vec3 point) {
        return Math.sqrt(entity.m_20238_(point));
    }

    static double distance(Vec3 a, Vec3 b) {
        return a.m_82554_(b);
    }

    static Vec3 route(Entity dragon) {
        CompoundTag data = dragon.getPersistentData();
        // A route exists only once TorroRenWildRoamUntil is set; without it the assertion fails
        // and prints the whole data.
        assertTrue(data.m_128441_("TorroRenWildRoamUntil"), () -> dragon + " has no route: " + data);
        return new Vec3(data.m_128459_("TorroRenWildRoamX"), data.m_128459_("TorroRenWildRoamY"), data.m_128459_("TorroRenWildRoamZ"));
    }

    // ---- J140 ----

    @Test
    void j140BudgetCapsTheScansOfEachTickAndTheDebugLogSumsThemUp() throws Exception {
        // A budget of 1 accepts one entity scan at a time, and debug logging turns on the summary
        // read below.
        start("wild_behavior_start_delay_ticks = 0", "wild_behavior_tick_interval = 5", "wild_behavior_scan_budget = 1",
                "debug_wild_dragon_behavior = true");
        // four nadders of one herd whose slots all fall on ticks 3, 8, 13, ...: each wants a scan there
        for (int hash : new int[] {3, 8, 13, 18}) dragon("deadly_nadder", 10 + hash, 10, hash);
        // Standard error is captured so the summary can be parsed, and it is restored in finally
        // even when a run fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // No summary may appear in the first 203 ticks; one more tick must bring it.
            run("tick 203");
            assertFalse(log.toString().contains("Wild dragon behavior budget"), "logged before 200 ticks: " + log);
            run("tick 1");
        } finally {
            System.setErr(err);
        }
        Matcher summary = Pattern.compile("INFO com.torroren.TorroRen - Wild dragon behavior budget: entity scans (\\d+)/(\\d+) accepted/queued, "
                + "navigation \\d+/\\d+ accepted/queued, block searches \\d+/\\d+ accepted/queued").matcher(log.toString());
        assertTrue(summary.find(), log::toString);
        // one scan at the joins (tick 0) and one on each of the 40 slot ticks 3..198; the rest waited
        assertEquals(41, Integer.parseInt(summary.group(1)), summary.group());
        // On each of the 40 slot ticks four nadders want a scan and one is accepted, so at least 3
        // × 40 = 120 were queued.
        assertTrue(Integer.parseInt(summary.group(2)) >= 3 * 40, summary.group());
        // A second find on the same matcher must fail, so the summary was written only once.
        assertFalse(summary.find(), "logged twice: " + log);
    }

    @Test
    void wildBehaviourNeedsTheSwitchTheStartDelayAndANearbyPlayer() throws Exception {
        start(wild());
        Entity near = dragon("night_fury", 10, 20, 1);
        Entity far = dragon("night_fury", 130, 0, 2);
        // The near fury's x must stay at 10 with the switch off, and again for 110 ticks under a
        // 200-tick start delay; only with the delay back at 0 may it move within 101 ticks.
        run("config enable_wild_dragon_behavior false", "tick 20");
        assertEquals(10.0D, near.m_20185_(), "roamed with wild behaviour off");
        run("config enable_wild_dragon_behavior true", "config wild_behavior_start_delay_ticks 200", "tick 110");
        assertEquals(10.0D, near.m_20185_(), "roamed before the start delay");
        run("config wild_behavior_start_delay_ticks 0", "tick 101");
        assertTrue(distance(near, new Vec3(10, 64, 20)) > 1.0D, "never roamed");
        // The far fury, 130 blocks from the player, must stay exactly where it was placed.
        assertEquals(new Vec3(130, 64, 0), far.m_20182_(), "roamed 130 blocks from the player");
    }

    // ---- J141 ----

    @Test
    void j141ACrowdOfStingersIsThinnedToSixOnceThePlayerLeaves() throws Exception {
        start(wild());
        // spawned beside the player, which keeps the crowd checks from refusing them
        int[][] spots = {{2, 2}, {-2, 2}, {2, -2}, {-2, -2}, {3, 0}, {-3, 0}};
        List<Entity> stingers = new ArrayList<>();
        for (int i = 0; i < spots.length; i++) stingers.add(dragon("speed_stinger", spots[i][0], spots[i][1], 11 + i));
        // a negative hash sorts last by UUID text; its thinning slot is tick floorMod(-78, 80) = 2
        Entity last = dragon("speed_stinger", 0, 3, -78);
        Entity pig = summon("minecraft:pig 40 64 0");
        // Riding the pig takes the player 40 blocks away; within 3 ticks only the seventh stinger
        // is removed, and the next 80 ticks remove none of the six left.
        List<String> out = run("ride " + pig.m_142049_(), "tick 3");
        assertEquals(List.of("- " + last.describe()), out.stream().filter(line -> line.startsWith("- ")).toList());
        assertFalse(last.m_6084_());
        out = run("tick 80");
        assertEquals(0, count(out, "- "), "thinned below the soft cap of 6");
        stingers.forEach(stinger -> assertTrue(stinger.m_6084_()));
    }

    @Test
    void crowdThinningSparesCrowdsBesideThePlayerAndTamedDragons() throws Exception {
        start(wild());
        int[][] spots = {{2, 2}, {-2, 2}, {2, -2}, {-2, -2}, {3, 0}, {-3, 0}};
        for (int i = 0; i < spots.length; i++) dragon("speed_stinger", spots[i][0], spots[i][1], 11 + i);
        Entity last = dragon("speed_stinger", 0, 3, -78);
        // with the player beside them, seven stingers stay
        assertEquals(0, count(run("tick 81"), "- "));
        // tamed, the last one neither counts nor goes when the player leaves: six are no crowd
        Entity pig = summon("minecraft:pig 40 64 0");
        // Taming happens in the same run before the player leaves, and no stinger is removed.
        assertEquals(0, count(run("tame " + last.m_142049_(), "ride " + pig.m_142049_(), "tick 81"), "- "));
        assertTrue(last.m_6084_());
    }

    // ---- J142 ----

    @Test
    void j142ADragonsTargetIsSharedWithItsKind() throws Exception {
        start(wild());
        Entity sharer = dragon("deadly_nadder", 10, 0, -17); // combat slot floorMod(-17, 20) = 3
        Entity ally = dragon("deadly_nadder", 10, 12, 4);
        Entity other = dragon("night_fury", 14, 6, 5);
        Entity zombie = summon("minecraft:zombie 30 64 0");
        // The target is set on the sharer only; after 3 ticks the ally has none, and one more
        // tick, reaching the sharer's slot, gives it the zombie.
        run("target " + sharer.m_142049_() + " " + zombie.m_142049_(), "tick 3");
        assertNull(target(ally), "shared before the sharer's slot");
        run("tick 1");
        assertEquals(zombie, target(ally));
        // The ally's navigation goal must lie within 1e-6 of the zombie's position raised by 1.95
        // × 0.35 = 0.6825 blocks.
        assertTrue(distance(goal(ally), zombie.m_20182_().m_82520_(0, 1.95D * 0.35D, 0)) < 1.0E-6, "the far ally is not sent in: " + goal(ally));
        // The night fury close by is of another kind and must get no target.
        assertNull(target(other), "shared with another kind");
    }

    // ---- J143 ----

    @Test
    void j143ABabyWalksToAnAdultOfItsKind() throws Exception {
        start(wild());
        Entity adult = dragon("night_fury", 10, 30, 99); // roams only from tick 99
        Entity baby = dragon("night_fury", 10, 10, 1);
        ((Mob) baby).m_6863_(true);
        // Within 2 ticks the baby's goal lies within 2.8 × 1.65 + 0.5 = 5.12 blocks of the adult,
        // and 40 more ticks bring it under 10 blocks away.
        run("tick 2");
        assertTrue(distance(adult, goal(baby)) < 2.8D * 1.65D + 0.5D, "not heading for the adult: " + goal(baby));
        run("tick 40");
        assertTrue(baby.m_20270_(adult) < 10.0D, "still " + baby.m_20270_(adult) + " from the adult");
    }

    // ---- J144 ----

    @Test
    void j144AHerdFollowsWhereItsLeaderRoams() throws Exception {
        start(wild());
        // the lower UUID text leads: ...ffffffb2 (-78, roam slot 2) before ...ffffffec (-20)
        Entity leader = dragon("deadly_nadder", 10, 10, -78);
        Entity follower = dragon("deadly_nadder", 10, 30, -20); // follow slot floorMod(-20, 40) = 20
        // By tick 21 the leader, on slot 2, has a stored route, while the follower has none of its
        // own and heads within 8 × 1.25 × 1.65 + 1 = 17.5 blocks of the leader's destination.
        run("tick 21");
        Vec3 destination = route(leader);
        assertFalse(follower.getPersistentData().m_128441_("TorroRenWildRoamUntil"), "the follower picked its own route");
        assertTrue(distance(goal(follower), destination) < 8.0D * 1.25D * 1.65D + 1.0D,
                "the follower heads for " + goal(follower) + ", not near the leader's route to " + destination);
        double before = distance(follower, destination);
        run("tick 30");
        // Over 30 more ticks the follower must close at least 5 blocks on that destination.
        assertTrue(distance(follower, destination) < before - 5.0D, "the follower did not go along");
    }

    // ---- J145 and G6 ----

    @Test
    void j145LoneDragonsRoamWhateverTheSignOfTheirUuidHash() throws Exception {
        start(wild());
        // Positive, negative and Integer.MIN_VALUE hashes are mixed; floorMod keeps every slot in
        // 0..99, so -7 gives 93 and Integer.MIN_VALUE gives 52.
        int[] hashes = {7, 23, 61, -7, -23, -61, -98, Integer.MIN_VALUE};
        List<Entity> furies = new ArrayList<>();
        // The furies start 6 blocks apart along x so each is checked against its own starting
        // point.
        for (int i = 0; i < hashes.length; i++) furies.add(dragon("night_fury", -20 + i * 6, 20, hashes[i]));
        // every one passes its roam slot (floorMod(hash, 100)) within 100 ticks
        run("tick 101");
        for (int i = 0; i < hashes.length; i++) {
            Entity fury = furies.get(i);
            assertTrue(distance(fury, new Vec3(-20 + i * 6, 64, 20)) > 1.0D, "hash " + hashes[i] + " never roamed: " + fury);
        }
    }

    // ---- J146 ----

    @Test
    void j146AnAttackedDragonFightsBackWithItsHerdOrFleesAlone() throws Exception {
        start(wild());
        Entity victim = dragon("deadly_nadder", 10, 10, 17);
        Entity ally = dragon("deadly_nadder", 10, 25, 3);
        Entity timid = dragon("deadly_nadder", -60, 0, 40);
        // Hashes 17 and 40 give these two dragons the aggressive and timid personalities the test
        // relies on.
        assertEquals("aggressive", personality(victim));
        assertEquals("timid", personality(timid));
        Entity zombie = summon("minecraft:zombie 14 64 10");
        Entity stalker = summon("minecraft:zombie -56 64 0");
        // The attack alone, with no ticks run, must give both the victim and its herd ally the
        // zombie as target and show angry particles 1.1 above each of them.
        List<String> out = run("attack " + zombie.m_142049_() + " " + victim.m_142049_());
        assertEquals(zombie, target(victim));
        assertEquals(zombie, target(ally));
        assertTrue(out.contains("particles minecraft:angry_villager x4 at 10 65.1 10"), out::toString);
        assertTrue(out.contains("particles minecraft:angry_villager x4 at 10 65.1 25"), out::toString);
        // alone, the timid one flees 20 to 35 blocks straight away from its attacker
        out = run("attack " + stalker.m_142049_() + " " + timid.m_142049_());
        // The timid dragon takes no target; its route lies at least 20 blocks further along
        // negative x with z near 0, straight away from the stalker at x -56, and cloud particles
        // appear at its position.
        assertNull(target(timid));
        Vec3 away = route(timid);
        assertTrue(away.f_82479_ <= -60 - 20 && Math.abs(away.f_82481_) < 0.01D, "flees to " + away);
        assertTrue(out.contains("particles minecraft:cloud x5 at -60 64.9 0"), out::toString);
    }

    // ---- J147 ----

    @Test
    void j147AMotherDefendsHerBabyWhichComesBackToHer() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ecology = true"));
        Entity mother = dragon("deadly_nadder", 10, 30, -8); // female, family slot 12
        Entity baby = dragon("deadly_nadder", 10, 10, -18); // family slot 2
        ((Mob) baby).m_6863_(true);
        Entity zombie = summon("minecraft:zombie 10 64 4");
        // The zombie targets the baby; after 3 ticks the baby's goal is exactly the mother's
        // position, and after 10 more the mother targets the zombie and moves to its position.
        run("target " + zombie.m_142049_() + " " + baby.m_142049_(), "tick 3");
        assertEquals(mother.m_20182_(), goal(baby), "the baby does not go back to its mother");
        run("tick 10");
        assertEquals(zombie, target(mother));
        assertEquals(zombie.m_20182_(), goal(mother));
    }

    // ---- J148 ----

    @Test
    void j148ASocialKindGathersAroundALeader() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ecology = true"));
        Entity follower = dragon("deadly_nadder", 10, 10, -39); // social slot 16
        Entity leader = dragon("deadly_nadder", 10, 30, 1);
        // Through 16 ticks the follower has no goal; the next tick sets it to the leader's
        // position, and 30 ticks later the two must be under 14 blocks apart.
        run("tick 16");
        assertNull(goal(follower));
        run("tick 1");
        assertEquals(leader.m_20182_(), goal(follower));
        run("tick 30");
        assertTrue(follower.m_20270_(leader) < 14.0D, "still " + follower.m_20270_(leader) + " apart");
    }

    // ---- J149 ----

    @Test
    void j149ASkrillPicksAFightWithANightFury() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ecology = true"));
        Entity skrill = dragon("skrill", 10, 10, -31); // rival slot 39
        Entity fury = dragon("night_fury", 10, 30, 1);
        // Through 39 ticks the skrill has no target; the next tick, on its rival slot, gives it
        // the night fury as both target and goal.
        run("tick 39");
        assertNull(target(skrill));
        run("tick 1");
        assertEquals(fury, target(skrill));
        assertEquals(fury.m_20182_(), goal(skrill));
    }
}
