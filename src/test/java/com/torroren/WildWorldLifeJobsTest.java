/*
 * Tests the wild dragons' ecology, foraging and rest behaviour by driving a scripted game. Each
 * test starts a world with chosen wild-behaviour switches and places dragons whose hash fixes
 * their personality and schedule slot. It then runs ticks or commands and checks targets, goals,
 * persistent-data keys, block changes and the recorded output lines. Movement is switched off in
 * every test, so only the job under test moves a dragon. The shared state in WildWorldJobsTest is
 * reset before each test, so slots and records start fresh.
 */
package com.torroren;

import static com.torroren.WildWorldJobsTest.distance;
import static com.torroren.WildWorldJobsTest.goal;
import static com.torroren.WildWorldJobsTest.personality;
import static com.torroren.WildWorldJobsTest.target;
import static com.torroren.WildWorldJobsTest.wild;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.GACMD.isleofberk.entity.eggs.DragonEgg;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J150-J158: territory, predators, natural nests, defence of the young, foraging, rest and its waking, played through
 * the example with dragons of chosen UUIDs (see {@link WildWorldJobsTest}).
 */
class WildWorldLifeJobsTest extends GameTest {

    @BeforeEach
    void freshWildState() throws ReflectiveOperationException {
        // Runs before every test; without it, wild state kept from an earlier test could change
        // which dragon acts on which tick.
        WildWorldJobsTest.resetWildState();
    }

    Entity dragon(String type, double x, double z, int hash) {
        // Always stands the dragon at y 64 with no variant; the hash argument is what the per-test
        // comments turn into a personality and slot numbers.
        return WildWorldJobsTest.dragon(this, type, null, x, 64.0D, z, hash);
    }

    static CompoundTag data(Entity entity) {
        // The tag that holds every TorroRen key the tests read and write.
        return entity.getPersistentData();
    }

    /** a rest as the mod stores it (a saved dragon carries it over) with its sit and sleep flags */
    static void restingAsSaved(Entity dragon, boolean sleeping) {
        // Fakes a rest already under way. The type is 2 for a sleep and 1 for a sit, matching the
        // type 1 that j155 sees for a mod-made sit. The cooldown of 3000 is the value j157 expects
        // a waking to leave untouched. The owned flag marks the rest as the mod's, which j158
        // relies on to tell it apart from a plain sit.
        data(dragon).m_128405_("TorroRenAmbientRestTicks", 50);
        data(dragon).m_128405_("TorroRenAmbientRestType", sleeping ? 2 : 1);
        data(dragon).m_128405_("TorroRenAmbientRestCooldown", 3000);
        data(dragon).m_128379_("TorroRenAmbientRestOwned", true);
        ((ADragonBase) dragon).setIsDragonSitting(true);
        ((ADragonBase) dragon).setIsDragonSleeping(sleeping);
    }

    void water(int x1, int z1, int x2, int z2) {
        // Fills the inclusive box x1..x2 by z1..z2 on the three layers y 61 to 63. For example,
        // (23,19)-(25,21) issues 3*3*3 = 27 setblock commands.
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                for (int y = 61; y <= 63; y++) run("setblock " + x + " " + y + " " + z + " minecraft:water");
            }
        }
    }

    // ---- J150 ----

    @Test
    void j150ADragonTakesOnAMonsterInItsTerritory() throws Exception {
        // With only ecology on, the territory check is the only thing that can set a target. After
        // 42 ticks there is none; the 43rd tick picks the zombie 10 blocks south and makes its
        // position the goal.
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ecology = true"));
        Entity nadder = dragon("deadly_nadder", 10, 10, -38); // territory slot 42
        assertEquals("loyal", personality(nadder));
        Entity zombie = summon("minecraft:zombie 10 64 20");
        run("tick 42");
        assertNull(target(nadder));
        run("tick 1");
        assertEquals(zombie, target(nadder));
        assertEquals(zombie.m_20182_(), goal(nadder));
    }

    @Test
    void theTerritoryReachAndTheResponseFollowThePersonality() throws Exception {
        // Each zombie sits just outside or inside one dragon's reach. For the loyal dragon (reach
        // 12), the zombie at x 24 is 14 away and is ignored. For the timid dragon, the zombie at x
        // 65 is 5 away, within 7, so it backs off to x 50, 10 blocks the other way.
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ecology = true"));
        Entity loyal = dragon("deadly_nadder", 10, 10, -38); // reach 12, territory slot 42
        Entity timid = dragon("deadly_nadder", 60, 10, -23); // backs away from a monster within 7, slot 57
        Entity aggressive = dragon("deadly_nadder", 10, 60, 17); // reach 16, slot 97
        assertEquals("timid", personality(timid));
        assertEquals("aggressive", personality(aggressive));
        summon("minecraft:zombie 24 64 10");
        summon("minecraft:zombie 65 64 10");
        Entity farZombie = summon("minecraft:zombie 24 64 60");
        run("tick 58");
        assertNull(target(loyal), "a loyal dragon went for a monster 14 away");
        assertNull(target(timid), "a timid dragon attacked");
        assertEquals(new Vec3(50, 64, 10), goal(timid), "a timid dragon does not back off 10 blocks");
        // 58 + 40 = 98 ticks passes slot 97. The aggressive dragon's reach of 16 covers the zombie
        // at (24,60), 14 blocks from (10,60), which the loyal dragon's 12 would not.
        run("tick 40");
        assertEquals(farZombie, target(aggressive));
    }

    // ---- J151 ----

    @Test
    void j151APredatorHuntsAnotherKindsBabyAndItsAdultsDefendIt() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ecology = true"));
        Entity nadder = dragon("deadly_nadder", 10, 10, -38); // predation slot 57
        // The baby night fury is 15 blocks from the nadder. The adult of its kind answers the hunt
        // by targeting the nadder on the same 58th tick.
        Entity baby = dragon("night_fury", 10, 25, 40);
        ((Mob) baby).m_6863_(true);
        Entity adult = dragon("night_fury", 20, 25, 41);
        run("tick 58");
        assertEquals(baby, target(nadder));
        assertEquals(nadder, target(adult));
    }

    // ---- J152 ----

    @Test
    void j152AWildPairBuildsANestAndLaysAnEggThatHatchesAtOnce() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ecology = true"));
        // The father stands 4 blocks away; both genders are asserted first, since the pair must be
        // one female and one male.
        Entity mother = dragon("deadly_nadder", 10, 10, -50); // female, breeding slot floorMod(-50, 600) = 550
        Entity father = dragon("deadly_nadder", 14, 10, 3);
        assertFalse(((ADragonBase) mother).isDragonMale());
        assertTrue(((ADragonBase) father).isDragonMale());
        // Runs 550 ticks with no spawn line ("+ "), so nothing is laid before the slot; the 551st
        // tick builds the nest.
        assertEquals(0, count(run("tick 550"), "+ "));
        List<String> out = run("tick 1");
        // the 5x5 nest around the mother: coarse dirt, podzol corners, the middle left for the egg
        assertTrue(out.contains("block 9 63 10 minecraft:grass_block -> minecraft:coarse_dirt"), out::toString);
        assertTrue(out.contains("block 8 63 8 minecraft:grass_block -> minecraft:podzol"), out::toString);
        assertTrue(out.contains("block 12 63 12 minecraft:grass_block -> minecraft:podzol"), out::toString);
        // A 5x5 square around (10,63,10) is 25 blocks, less the untouched middle, giving 24
        // changes. Its corners (8,8) and (12,12) become podzol.
        assertEquals(24, count(out, "block "));
        assertEquals("minecraft:grass_block", String.valueOf(level.m_8055_(new BlockPos(10, 63, 10)).m_60734_().id()));
        assertTrue(out.contains("sound minecraft:entity.turtle.lay_egg at 10.5 64.45 10.5"), out::toString);
        // The egg lands on the middle block's centre; the regex captures its entity number from
        // the "+ #n" line so the egg can be looked up.
        Matcher laid = Pattern.compile("\\+ #(\\d+) isleofberk:deadly_nadder_egg at 10.5 64.05 10.5").matcher(String.join("\n", out));
        assertTrue(laid.find(), out::toString);
        DragonEgg egg = (DragonEgg) game.entity(new String[] {laid.group(1)}, 0);
        assertTrue(data(egg).m_128471_("TorroRenWildEgg"));
        assertEquals("deadly_nadder", data(egg).m_128461_("TorroRenWildEggKind"));
        assertEquals(mother.m_142081_(), data(egg).m_128342_("TorroRenWildEggMother"));
        assertEquals(father.m_142081_(), data(egg).m_128342_("TorroRenWildEggFather"));
        // Both parents get the same 14400-tick breeding cooldown.
        assertEquals(14400, data(mother).m_128451_("TorroRenNaturalBreedingCooldown"));
        assertEquals(14400, data(father).m_128451_("TorroRenNaturalBreedingCooldown"));
        // One tick later, the egg's removal line and a newborn nadder at the same x and z show
        // that a wild egg hatches at once.
        out = run("tick 1");
        assertTrue(out.contains("- " + egg.describe()), out::toString);
        assertTrue(out.stream().anyMatch(line -> line.matches("\\+ #\\d+ isleofberk:deadly_nadder at 10.5 64(\\.\\d+)? 10.5")), out::toString);
    }

    // ---- J153 ----

    @Test
    void j153AdultsOfItsKindDefendAnAttackedBaby() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ecology = true"));
        // A baby and an adult of one kind, plus a night fury 10 blocks from the baby, which must
        // stay out of the fight.
        Entity baby = dragon("deadly_nadder", 10, 10, 1);
        ((Mob) baby).m_6863_(true);
        Entity adult = dragon("deadly_nadder", 10, 30, 2);
        Entity otherKind = dragon("night_fury", 20, 10, 3);
        Entity zombie = summon("minecraft:zombie 14 64 10");
        // No tick runs: the adult 20 blocks away takes the zombie as target and goal straight from
        // the attack. Angry-villager particles show above the adult at z 30.
        List<String> out = run("attack " + zombie.m_142049_() + " " + baby.m_142049_());
        assertEquals(zombie, target(adult));
        assertEquals(zombie.m_20182_(), goal(adult));
        assertTrue(out.contains("particles minecraft:angry_villager x5 at 10 65.1 30"), out::toString);
        assertNull(target(otherKind), "another kind defended the baby");
    }

    // ---- J154 ----

    @Test
    void j154ANadderHuntsAChicken() throws Exception {
        // Only foraging is on. Search slot 68 is passed after 68 ticks with no goal yet, and the
        // next 46 ticks hold the chase and the bite.
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_foraging = true"));
        Entity nadder = dragon("deadly_nadder", 20.5, 20.5, -12); // search slot floorMod(-12, 80) = 68
        Entity chicken = summon("minecraft:chicken 28 64 24");
        run("tick 68");
        assertNull(goal(nadder));
        List<String> out = run("tick 46");
        // Exactly one damage line is expected: a 5-point bite on a chicken with 4 health kills it
        // outright.
        assertEquals(List.of("damage " + chicken.describe() + " 5 from mob (health 0/4)"), out.stream().filter(line -> line.startsWith("damage ")).toList());
        assertTrue(out.contains("particles minecraft:damage_indicator x6 at 28 64.38 24"), out::toString);
        assertTrue(out.contains("sound minecraft:entity.generic.eat at 28 64.38 24"), out::toString);
        assertFalse(chicken.m_6084_());
    }

    @Test
    void aFishHunterDivesForAFishAndComesUpAgain() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_foraging = true"));
        // Water fills x 23 to 25, z 19 to 21 and y 61 to 63, so the cod at (24,62,20) is submerged
        // in the middle of the pool.
        water(23, 19, 25, 21);
        Entity fury = dragon("night_fury", 20.5, 20.5, -10); // search slot floorMod(-10, 80) = 70
        Entity cod = summon("minecraft:cod 24 62 20");
        List<String> out = List.of();
        // Ticks one at a time, for at most 300 ticks, until the cod dies, so out holds the output
        // of the killing tick only.
        for (int tick = 0; tick < 300 && cod.m_6084_(); tick++) out = run("tick");
        assertTrue(out.contains("damage " + cod.describe() + " 6 from mob (health 0/3)"), out::toString);
        assertTrue(out.contains("particles minecraft:splash x10 at 24 61.17 20"), out::toString);
        assertTrue(out.contains("sound minecraft:entity.generic.splash at 24 61.17 20"), out::toString);
        // At the bite the fury must be in the water and below y 63. Sixty ticks later it must be
        // back above 63.5.
        assertTrue(fury.m_20072_() && fury.m_20186_() < 63.0D, "bit without diving in: " + fury);
        run("tick 60");
        assertTrue(fury.m_20186_() > 63.5D, "did not come up: " + fury);
    }

    // ---- J155 ----

    @Test
    void j155ANadderSitsUnderAnOverhangAndAPlayerWakesIt() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ambient = true", "enable_wild_behavior_ecology = true"));
        // The stone two blocks above the nadder's feet block is the overhang it rests under.
        run("setblock 20 66 20 minecraft:stone");
        // floorMod(-348, 900) = 552, so after 552 ticks there is no rest key yet, and the 553rd
        // tick starts a sit.
        Entity nadder = dragon("deadly_nadder", 20.5, 20.5, -348); // rest slot floorMod(-348, 900) = 552
        dragon("deadly_nadder", 30, 20, 3);
        dragon("deadly_nadder", 30, 26, 8);
        run("tick 552");
        assertFalse(data(nadder).m_128441_("TorroRenAmbientRestTicks"));
        List<String> out = run("tick 1");
        assertTrue(out.contains("particles minecraft:happy_villager x4 at 20.5 64.9 20.5"), out::toString);
        assertTrue(((ADragonBase) nadder).isDragonSitting());
        assertFalse(((ADragonBase) nadder).isDragonSleeping());
        assertEquals(1, data(nadder).m_128451_("TorroRenAmbientRestType"));
        // The rest lasts at least 40 ticks and sets a cooldown of at least 5200. After 30 more
        // ticks the nadder must still be sitting.
        assertTrue(data(nadder).m_128451_("TorroRenAmbientRestTicks") >= 40);
        assertTrue(data(nadder).m_128451_("TorroRenAmbientRestCooldown") >= 5200);
        assertTrue(data(nadder).m_128471_("TorroRenAmbientRestOwned"));
        run("tick 30");
        assertTrue(((ADragonBase) nadder).isDragonSitting(), "stopped sitting on its own");
        // the player comes within 5.25 blocks (riding a pig there): the sitter gets up at its next ambient turn
        Entity pig = summon("minecraft:pig 24 64 20.5");
        // The pig stands 3.5 blocks east of the nadder, inside 5.25. Within 15 ticks the sitter
        // gets up and its rest ticks are cleared, while the cooldown stays above zero.
        run("ride " + pig.m_142049_(), "tick 15");
        assertFalse(((ADragonBase) nadder).isDragonSitting());
        assertFalse(data(nadder).m_128441_("TorroRenAmbientRestTicks"));
        assertTrue(data(nadder).m_128451_("TorroRenAmbientRestCooldown") > 0, "waking dropped the cooldown");
    }

    // ---- J156 ----

    @Test
    void j156ATidalDragonSwimsAboutItsWater() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ambient = true"));
        water(19, 19, 21, 21);
        // A skrill with the albino_scauldron variant, built at y 63 in the middle of the 3x3 pool,
        // acting on slot 3.
        Entity scauldron = WildWorldJobsTest.dragon(this, "skrill", "albino_scauldron", 20.5, 63, 20.5, -82); // slot 3
        run("tick 3");
        assertNull(goal(scauldron));
        List<String> out = run("tick 1");
        Vec3 waypoint = goal(scauldron);
        assertNotNull(waypoint, "the scauldron does not swim about");
        // The fourth tick must set a waypoint whose block is still in the water, with at least one
        // burst of bubble particles.
        assertTrue(level.m_6425_(new BlockPos(waypoint)).m_205070_(FluidTags.f_13131_), "swims to " + waypoint + ", out of the water");
        assertTrue(count(out, "particles minecraft:bubble x8 at ") >= 1, out::toString);
    }

    @Test
    void j156ANightFuryDivesFromHighUp() throws Exception {
        start(wild("enable_wild_behavior_movement = false", "enable_wild_behavior_ambient = true"));
        Entity fury = WildWorldJobsTest.dragon(this, "night_fury", null, 20.5, 85, 20.5, -118); // slot 2
        // Set flying at y 85, the fury acts on slot 2, so the third tick sets the dive.
        run("fly " + fury.m_142049_(), "tick 2");
        assertNull(goal(fury));
        List<String> out = run("tick 1");
        Vec3 dive = goal(fury);
        assertNotNull(dive, "no dive");
        assertEquals(20.5D, dive.f_82479_, 1.0E-9);
        // The dive keeps x, lies 10 to 19 blocks ahead in z and ends 10 to 17 blocks lower. It
        // starts that same tick with a downward speed beyond 0.2, and after 10 more ticks the fury
        // must be below 84.5.
        assertTrue(dive.f_82481_ >= 30.5D && dive.f_82481_ <= 39.5D, "dives to " + dive);
        assertTrue(dive.f_82480_ >= 68.0D && dive.f_82480_ <= 75.0D, "dives to " + dive);
        assertTrue(fury.m_20184_().f_82480_ < -0.2D, "no downward swoop: " + fury.m_20184_());
        assertTrue(out.contains("particles minecraft:cloud x8 at 20.5 85.8 20.5"), out::toString);
        run("tick 10");
        assertTrue(fury.m_20186_() < 84.5D, "the night fury did not go down: " + fury);
    }

    // ---- J157 ----

    @Test
    void j157DamageWakesARestingDragonWhichChasesItsAttacker() throws Exception {
        // Only movement is switched off, so waking on damage is checked without the ecology or
        // ambient jobs.
        start(wild("enable_wild_behavior_movement = false"));
        Entity nadder = dragon("deadly_nadder", 10, 10, 1);
        restingAsSaved(nadder, true);
        Entity zombie = summon("minecraft:zombie 14 64 10");
        run("attack " + zombie.m_142049_() + " " + nadder.m_142049_());
        assertFalse(((ADragonBase) nadder).isDragonSleeping());
        assertFalse(((ADragonBase) nadder).isDragonSitting());
        // The rest ticks are dropped, but the cooldown keeps the 3000 set by restingAsSaved, and
        // the attacker becomes target and goal.
        assertFalse(data(nadder).m_128441_("TorroRenAmbientRestTicks"));
        assertEquals(3000, data(nadder).m_128451_("TorroRenAmbientRestCooldown"));
        assertEquals(zombie, target(nadder));
        assertEquals(zombie.m_20182_(), goal(nadder));
    }

    @Test
    void aTamedSleeperIsOnlyWokenAndFireMakesAWildOneStepAway() throws Exception {
        start(wild("enable_wild_behavior_movement = false"));
        Entity tamed = dragon("deadly_nadder", 10, 10, 1);
        Entity wildOne = dragon("deadly_nadder", 10, 30, 2);
        run("tame " + tamed.m_142049_());
        restingAsSaved(tamed, true);
        restingAsSaved(wildOne, false);
        Entity zombie = summon("minecraft:zombie 14 64 10");
        // Being tamed, the sleeper only wakes up, with no target or goal.
        run("attack " + zombie.m_142049_() + " " + tamed.m_142049_());
        assertFalse(((ADragonBase) tamed).isDragonSleeping());
        assertNull(target(tamed));
        assertNull(goal(tamed));
        // lava under its feet hurts it with no attacker: it gets up and steps 5 to 9 blocks away
        run("setblock 10 64 30 minecraft:lava", "tick 1");
        assertFalse(((ADragonBase) wildOne).isDragonSitting());
        assertNull(target(wildOne));
        Vec3 away = goal(wildOne);
        assertNotNull(away, "did not step away");
        double step = distance(away, new Vec3(10.5D, 64, 30.5D));
        assertTrue(step >= 4.0D && step <= 10.0D, "steps to " + away);
    }

    // ---- J158 ----

    @Test
    void j158ModRestsAreUndoneWhenAmbientBehaviourIsTurnedOff() throws Exception {
        start(wild("enable_wild_behavior_ambient = true", "enable_wild_behavior_movement = false"));
        Entity rester = dragon("deadly_nadder", 10, 10, 1);
        Entity ownerSat = dragon("deadly_nadder", 10, 30, 2);
        restingAsSaved(rester, true);
        ((ADragonBase) ownerSat).setIsDragonSitting(true);
        // With ambient behaviour on, the faked sleep survives 4 ticks.
        run("tick 4");
        assertTrue(((ADragonBase) rester).isDragonSleeping(), "woken with ambient behaviour on");
        // Turning the switch off and ticking once must end the mod's rest, clearing both flags and
        // all four keys.
        run("config enable_wild_behavior_ambient false", "tick 1");
        assertFalse(((ADragonBase) rester).isDragonSleeping());
        assertFalse(((ADragonBase) rester).isDragonSitting());
        // Each key is checked on its own, so a failure names the key that was kept.
        for (String key : List.of("TorroRenAmbientRestTicks", "TorroRenAmbientRestType", "TorroRenAmbientRestCooldown", "TorroRenAmbientRestOwned")) {
            assertFalse(data(rester).m_128441_(key), key + " kept");
        }
        // The other dragon sat without the owned key, so it must stay seated.
        assertTrue(((ADragonBase) ownerSat).isDragonSitting(), "a sit the mod did not make was undone");
    }
}
