/*
 * Checks the Terrible Terror variant behaviours and the Snaptrapper on the Zippleback, using
 * summon, run and log-line checks as in the other game tests. The Terror tests cover the
 * Fireworm's contact heat and bite, the Smokebreath's smoke trail and metal theft, and the white
 * Night Terror leading black ones. Each of these is paired with a test of the cases where nothing
 * must happen. The Snaptrapper tests cover its mist, acid spit, animations, cooldowns and use
 * without a rider. tickUntilDropped steps one tick at a time until an item entity is logged and
 * returns it.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J84-J88 (Terrible Terror variants), J117, J118 and J127 (Snaptrapper on the Zippleback), played through the example. */
class TerrorZipplebackJobsTest extends GameTest {

    // ---- J84-J88: Terrible Terror base ----

    @Test
    void j84FirewormBurnsWhatTouchesIt() throws Exception {
        start();
        Entity fireworm = summon("isleofberk:terrible_terror fireworm 20 64 20");
        LivingEntity pig = (LivingEntity) summon("minecraft:pig 20 64 20");
        // The pig stands on the Fireworm's spot, so they touch on the first tick.
        List<String> out = run("tick 1");
        // the contact hit (1 damage on every tenth tick) and the burning it starts (4 s, ticking down once)
        assertEquals(2, count(out, "damage " + pig.describe() + " 1 from onFire"), out::toString);
        assertTrue(out.contains("particles minecraft:flame x8 at 20 64.22 20"), out::toString);
        assertEquals(79, pig.getRemainingFireTicks());
        // The Fireworm itself stays alive and does not burn.
        assertTrue(fireworm.m_6084_() && !fireworm.isOnFire());
    }

    @Test
    void j85FirewormBiteSetsTheVictimAlight() throws Exception {
        start();
        Entity fireworm = summon("isleofberk:terrible_terror arby 20 64 20");
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 21 64 20");
        List<String> out = run("attack " + fireworm.m_142049_() + " " + zombie.m_142049_() + " 2");
        // A Fireworm bite sets 140 ticks of burning, 7 s.
        assertEquals(140, zombie.getRemainingFireTicks());
        assertTrue(out.contains("particles minecraft:flame x10 at 21 64.98 20"), out::toString);
    }

    @Test
    void firewormHeatNeedsTheFirewormVariantOnTheTerribleTerrorBaseAndSparesFireworms() throws Exception {
        start();
        // Each pair stands 20 blocks from the next, so only the dragon sharing its spot could
        // touch each pig or Fireworm.
        summon("isleofberk:terrible_terror night_terror 0 64 20");
        LivingEntity pigByTerror = (LivingEntity) summon("minecraft:pig 0 64 20");
        summon("isleofberk:night_fury fireworm 20 64 20");
        LivingEntity pigByNightFury = (LivingEntity) summon("minecraft:pig 20 64 20");
        Entity fireworm = summon("isleofberk:terrible_terror fireworm 40 64 20");
        Entity otherFireworm = summon("isleofberk:terrible_terror spice 40 64 20");
        Entity biter = summon("isleofberk:terrible_terror bonefire 60 64 20");
        // After six ticks none of the pigs or Fireworms may be burning.
        run("tick 6");
        assertFalse(pigByTerror.isOnFire());
        assertFalse(pigByNightFury.isOnFire());
        assertFalse(fireworm.isOnFire() || otherFireworm.isOnFire());
        // a bite burns only when the attacker is a Fireworm, and never another Fireworm
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 80 64 20");
        // The pig, not a Fireworm, attacks the zombie, and the bonefire Terror attacks the
        // Fireworm; neither victim may start burning.
        run("attack " + pigByTerror.m_142049_() + " " + zombie.m_142049_(), "attack " + biter.m_142049_() + " " + fireworm.m_142049_());
        assertFalse(zombie.isOnFire());
        assertFalse(fireworm.isOnFire());
    }

    @Test
    void j86SmokebreathLeavesASmokeTrailInFlight() throws Exception {
        start();
        Entity smokebreath = summon("isleofberk:terrible_terror bushsmoker 20 64 20");
        smokebreath.setUUID(new UUID(0L, 0L)); // its metal search falls on its first tick
        // The iron block 8 blocks east draws the flying Smokebreath, whose trail is sampled over
        // 12 ticks.
        List<String> out = run("fly " + smokebreath.m_142049_(), "setblock 28 64 20 minecraft:iron_block", "tick 12");
        assertTrue(smokebreath.m_20185_() > 21.0D, "flew toward the iron");
        // The trail puffs are the large smoke lines.
        List<String> trail = out.stream().filter(l -> l.startsWith("particles minecraft:large_smoke x3 at ")).toList();
        assertTrue(trail.size() >= 4, out::toString);
        // The first puff also brings a smaller smoke burst logged at the same spot.
        assertTrue(out.contains(trail.get(0).replace("large_smoke x3", "smoke x5")), out::toString);
        // behind it: the newest puff lies west of the dragon flying east
        String[] at = trail.get(trail.size() - 1).split(" ");
        // Split on spaces, index 4 of "particles minecraft:large_smoke x3 at X Y Z" is X.
        assertTrue(Double.parseDouble(at[4]) < smokebreath.m_20185_(), trail::toString);
    }

    @Test
    void smokeTrailNeedsASmokebreathThatFliesAndMoves() throws Exception {
        start();
        // The walking one gets the same UUID so it also searches on its first tick, but it is
        // never made to fly.
        Entity walking = summon("isleofberk:terrible_terror smokebreath 20 64 20");
        walking.setUUID(new UUID(0L, 0L));
        Entity hovering = summon("isleofberk:terrible_terror glittersmoke 20 64 60");
        Entity flyingTerror = summon("isleofberk:terrible_terror night_terror 20 64 100");
        // Only the glittersmoke and the night Terror fly; the glittersmoke, at z 60, has no iron
        // nearby and hovers in place.
        List<String> out = run("setblock 28 64 20 minecraft:iron_block", "fly " + hovering.m_142049_(),
                "fly " + flyingTerror.m_142049_(), "tick 12");
        assertTrue(walking.m_20185_() > 21.0D, "walked toward the iron");
        assertTrue(out.stream().noneMatch(l -> l.startsWith("particles minecraft:large_smoke")), out::toString);
        // a flying Terrible Terror of another variant, moving, leaves none either
        ((Mob) flyingTerror).m_21573_().m_26519_(40.0D, 64.0D, 100.0D, 1.0D);
        out = run("tick 6");
        assertTrue(flyingTerror.m_20185_() > 21.0D);
        assertTrue(out.stream().noneMatch(l -> l.startsWith("particles minecraft:large_smoke")), out::toString);
    }

    @Test
    void j87SmokebreathStealsMetalEvenFromAnArmourSlot() throws Exception {
        start();
        // Slot 2 of f_35975_ is filled, so the theft must come from there.
        player.m_150109_().f_35975_.set(2, new ItemStack(Items.f_42469_));
        Entity smokebreath = summon("isleofberk:terrible_terror albino_smokebreath 1.5 64 0");
        // Allows up to 400 ticks for the Smokebreath, 1.5 blocks away, to steal.
        ItemEntity dropped = tickUntilDropped(400);
        assertNotNull(dropped, "nothing stolen");
        // That slot is empty after the theft.
        assertTrue(player.m_150109_().f_35975_.get(2).m_41619_());
        assertSame(Items.f_42469_, dropped.m_32055_().m_41720_());
        // The dropped item's saved PickupDelay is 60, read through a new CompoundTag.
        assertEquals(60, dropped.m_20240_(new CompoundTag()).m_128451_("PickupDelay"));
        assertTrue(dropped.m_20184_().f_82479_ > 0.0D, "flung away from the player");
        // The theft sets a 900-tick cooldown in the dragon's persistent data.
        assertEquals(900, smokebreath.getPersistentData().m_128451_("TorroRenSmokebreathStealCooldown"));
    }

    @Test
    void smokebreathStealsOnlyUnriddenOffCooldownFromSurvivalPlayersAndSeeksMetalNearby() throws Exception {
        start(NO_WILD); // over a thousand ticks: no wild roaming
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42416_, 3));
        Entity smokebreath = summon("isleofberk:terrible_terror huginn 1.5 64 0");
        // With a preset cooldown of 300, 290 ticks must pass with no theft, and the next 300 must
        // bring one.
        smokebreath.getPersistentData().m_128405_("TorroRenSmokebreathStealCooldown", 300);
        assertNull(tickUntilDropped(290), "stole while cooling down");
        assertNotNull(tickUntilDropped(300), "never stole after the cooldown");
        // a creative player keeps the metal
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42416_, 3));
        // With f_35937_ set and the cooldown cleared, 300 ticks must bring no drop.
        player.m_150110_().f_35937_ = true;
        smokebreath.getPersistentData().m_128405_("TorroRenSmokebreathStealCooldown", 0);
        assertNull(tickUntilDropped(300), "robbed a creative player");
        // a ridden one steals nothing
        player.m_150110_().f_35937_ = false;
        // The second Smokebreath, at x 40, is ridden, and no drop may come in 300 ticks.
        Entity ridden = summon("isleofberk:terrible_terror muninn 40 64 0");
        run("ride " + ridden.m_142049_());
        smokebreath.m_146870_();
        assertNull(tickUntilDropped(300), "a ridden Smokebreath stole");
        // metal blocks draw it from within 12 blocks, not from farther
        Entity near = summon("isleofberk:terrible_terror goldrush 100 64 0");
        Entity far = summon("isleofberk:terrible_terror melanistic_smoke 100 64 40");
        // Fixed UUIDs keep the timing of both metal searches the same on every run, since the UUID
        // decides when a search falls.
        near.setUUID(new UUID(0L, 1L));
        far.setUUID(new UUID(0L, 2L));
        // Iron lies 10 blocks east of the near one and 14 east of the far one; in 100 ticks the
        // near one must pass x 105 while the far one, beyond 12 blocks, stays at x 100.
        run("setblock 110 64 0 minecraft:iron_block", "setblock 114 64 40 minecraft:iron_block", "tick 100");
        assertTrue(near.m_20185_() > 105.0D, "did not go to the iron 10 blocks away");
        assertEquals(100.0D, far.m_20185_(), 0.01D);
    }

    @Test
    void j88WhiteNightTerrorLeaderCommandsItsBlackFollowers() throws Exception {
        start();
        ADragonBase leader = (ADragonBase) summon("isleofberk:terrible_terror night_albino 20 64 20");
        ADragonBase follower = (ADragonBase) summon("isleofberk:terrible_terror night_terror 40 64 20");
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 60 64 60");
        // Both are tamed through the command, then only the leader is given the zombie as target.
        run("tame " + leader.m_142049_(), "tame " + follower.m_142049_(), "target " + leader.m_142049_() + " " + zombie.m_142049_());
        // One tick is enough for the follower to follow and take on the leader's target.
        List<String> out = run("tick 1");
        assertTrue(follower.isDragonFollowing());
        assertSame(zombie, follower.m_5448_());
        // The poof and phantom sound come from the leader's spot.
        assertTrue(out.contains("particles minecraft:poof x2 at 20 64.33 20"), out::toString);
        assertTrue(out.contains("sound minecraft:entity.phantom.ambient at 20 64.33 20"), out::toString);
        run("tick 20");
        // The follower started at x 40 and the leader at 20, so any x below 40 shows it closing
        // in.
        assertTrue(follower.m_20185_() < 40.0D, "did not close in on its leader");
    }

    @Test
    void onlyTamedBlackFollowersOfATamedWhiteLeadersOwnerAreCommanded() throws Exception {
        start();
        ADragonBase leader = (ADragonBase) summon("isleofberk:terrible_terror night_leucist 20 64 20");
        ADragonBase otherOwners = (ADragonBase) summon("isleofberk:terrible_terror eclipse_terror 24 64 20");
        ADragonBase wild = (ADragonBase) summon("isleofberk:terrible_terror dusk_mite 28 64 20");
        ADragonBase notBlack = (ADragonBase) summon("isleofberk:terrible_terror bluebutt 32 64 20");
        ADragonBase black = (ADragonBase) summon("isleofberk:terrible_terror darkvarg 36 64 20");
        // Only these two are tamed by the player; otherOwners is tamed under a different owner
        // UUID, and wild stays untamed.
        run("tame " + notBlack.m_142049_(), "tame " + black.m_142049_());
        otherOwners.setTame(true);
        otherOwners.setOwnerUUID(new UUID(7L, 7L));
        // an untamed leader commands nobody
        run("tick 10");
        assertFalse(black.isDragonFollowing());
        // Once the leader is tamed, the same 10 ticks recruit only the tamed black Terror with the
        // same owner.
        run("tame " + leader.m_142049_(), "tick 10");
        assertTrue(black.isDragonFollowing());
        assertFalse(otherOwners.isDragonFollowing(), "another owner's");
        assertFalse(wild.isDragonFollowing(), "untamed");
        assertFalse(notBlack.isDragonFollowing(), "not black");
        // a black terror is no leader
        ADragonBase blackLead = (ADragonBase) summon("isleofberk:terrible_terror night_melan 400 64 20");
        ADragonBase blackFollower = (ADragonBase) summon("isleofberk:terrible_terror night_swarn 404 64 20");
        run("tame " + blackLead.m_142049_(), "tame " + blackFollower.m_142049_(), "tick 10");
        assertFalse(blackFollower.isDragonFollowing());
    }

    // ---- J117, J118, J127: Snaptrapper on the Zippleback base ----

    @Test
    void j117SnaptrapperMethaneMistReplacesTheBreath() throws Exception {
        start();
        // The near zombie is 6 blocks ahead; the far one is 12 ahead and 1.5 to the side.
        Entity snaptrapper = summon("isleofberk:zippleback albino_snaptrapper 2 64 0");
        LivingEntity near = (LivingEntity) summon("minecraft:zombie 2 64 6");
        LivingEntity far = (LivingEntity) summon("minecraft:zombie 3.5 64 12");
        List<String> out = run("ride " + snaptrapper.m_142049_(), "look 2 65 12", "fire");
        // The shot sound comes from the mouth, 1.8 blocks ahead and above the feet.
        assertTrue(out.contains("sound minecraft:entity.blaze.shoot at 2 65.54 1.8"), out::toString);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("damage " + near.describe() + " 4.05 from mob")), out::toString);
        // The far zombie takes about half the near one's damage, 2.01 against 4.05, and burns for
        // 80 ticks against 100.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("damage " + far.describe() + " 2.01 from mob")), out::toString);
        assertTrue(out.contains("effect " + near.describe() + " minecraft:slowness 65t amp 0"), out::toString);
        assertTrue(out.contains("effect " + near.describe() + " minecraft:weakness 80t amp 0"), out::toString);
        assertEquals(100, near.getRemainingFireTicks());
        assertEquals(80, far.getRemainingFireTicks());
        assertTrue(out.stream().noneMatch(l -> l.contains("from fireBreath")), "the stock breath fired too");
    }

    @Test
    void j118SnaptrapperAcidSpitCorrodesMetal() throws Exception {
        start();
        Entity snaptrapper = summon("isleofberk:zippleback bod_snaptrapper 2 64 0");
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 2.5 64 20.5");
        // Iron bars sit above the hit, copper beside it, a hopper on the other side, and iron one
        // block beyond.
        List<String> out = run("setblock 2 65 21 minecraft:iron_bars", "setblock 3 64 21 minecraft:copper_block",
                "setblock 1 64 21 minecraft:hopper", "setblock 2 64 22 minecraft:iron_block",
                "ride " + snaptrapper.m_142049_(), "look 2.5 65 20.5", "key second on", "tick 1", "key second off");
        // The spit damages the zombie at 2.5 64 20.5 and corrodes the metal around it.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("damage " + zombie.describe() + " 6.5 from mob")), out::toString);
        assertTrue(out.contains("effect " + zombie.describe() + " minecraft:poison 120t amp 0"), out::toString);
        assertTrue(out.contains("effect " + zombie.describe() + " minecraft:weakness 120t amp 0"), out::toString);
        assertTrue(out.contains("effect " + zombie.describe() + " minecraft:slowness 60t amp 1"), out::toString);
        assertTrue(out.contains("block 2 65 21 minecraft:iron_bars -> minecraft:air"), out::toString);
        assertTrue(out.contains("block 3 64 21 minecraft:copper_block -> minecraft:air"), out::toString);
        // a hopper holds a block entity, and 22 lies outside the 3x3x3 around the hit
        assertSame(Blocks.f_50332_, level.m_8055_(new BlockPos(1, 64, 21)).m_60734_());
        assertSame(Blocks.f_50075_, level.m_8055_(new BlockPos(2, 64, 22)).m_60734_());
        // The spit is over within the press tick, leaving no second ability in use.
        assertFalse(((ADragonBase) snaptrapper).isUsingSECONDAbility());
    }

    @Test
    void j127SnaptrapperAbilityAnimations() throws Exception {
        start();
        ADragonBase snaptrapper = (ADragonBase) summon("isleofberk:zippleback cocotrapper 2 64 0");
        // The mist breath shows on attackController, and the acid on attackControllerLeft.
        run("ride " + snaptrapper.m_142049_(), "look 2 65 12", "fire", "tick 1");
        assertEquals("zippleback.breath", snaptrapper.currentAnimations().get("attackController"));
        run("key second on", "tick 1", "key second off");
        assertEquals("zippleback.breath_ignite", snaptrapper.currentAnimations().get("attackControllerLeft"));
        run("tick 10");
        // the mist animation plays for 8 ticks after the breath, the acid one for 12 ticks from the spit's
        assertNull(snaptrapper.currentAnimations().get("attackController"));
        assertEquals("zippleback.breath_ignite", snaptrapper.currentAnimations().get("attackControllerLeft"));
        // At this point 12 ticks have passed since the breath and 11 since the spit; 2 more make
        // 13, past the acid's 12.
        run("tick 2");
        assertNull(snaptrapper.currentAnimations().get("attackControllerLeft"));
    }

    @Test
    void snaptrapperMistAndAcidKeepTheirCooldownsAndOtherZipplebacksKeepTheStockBreath() throws Exception {
        start();
        Entity plain = summon("isleofberk:zippleback 2 64 0");
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 2 64 4");
        List<String> out = run("ride " + plain.m_142049_(), "look 2 65 4", "fire");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("damage " + zombie.describe() + " 2 from fireBreath")), out::toString);

        Entity snaptrapper = summon("isleofberk:zippleback grand_maw 40 64 0");
        LivingEntity target = (LivingEntity) summon("minecraft:zombie 40 64 6");
        // Two fires at once and a third 3 ticks later give only one hit; after one more tick, 4
        // since the first, a fourth fire hits again.
        out = run("ride " + snaptrapper.m_142049_(), "look 40 65 6", "fire", "fire", "tick 3", "fire");
        assertEquals(1, hits(out, target), "the mist fired again within 4 ticks");
        out = run("tick 1", "fire");
        assertEquals(1, hits(out, target), out::toString);
        // acid: 42 ticks between spits; a press during the cooldown is dropped, not queued
        out = run("key second on", "tick 1", "key second off", "tick 20", "key second on", "tick 1", "key second off");
        assertEquals(1, count(out, "sound minecraft:entity.llama.spit"), out::toString);
        assertFalse(((ADragonBase) snaptrapper).isUsingSECONDAbility());
        // The second press was dropped: 30 more ticks, 52 after the first spit, bring no spit.
        out = run("tick 30");
        assertEquals(0, count(out, "sound minecraft:entity.llama.spit"), out::toString);
        // A new press after the 42-tick cooldown spits at once.
        out = run("key second on", "tick 1", "key second off");
        assertEquals(1, count(out, "sound minecraft:entity.llama.spit"), out::toString);
    }

    @Test
    void anUnriddenSnaptrapperSpitsAcidAtItsTargetByItself() throws Exception {
        start();
        Entity snaptrapper = summon("isleofberk:zippleback palm 100 64 100");
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 100 64 110");
        run("target " + snaptrapper.m_142049_() + " " + zombie.m_142049_());
        List<String> out = new ArrayList<>();
        // Steps up to 400 ticks, stopping on the first spit sound.
        for (int i = 0; i < 400 && count(out, "sound minecraft:entity.llama.spit") == 0; i++) {
            out.addAll(run("tick 1"));
        }
        assertTrue(out.stream().anyMatch(l -> l.startsWith("damage " + zombie.describe() + " 6.5 from mob")), out::toString);
        // ridden, it waits for its rider
        Entity ridden = summon("isleofberk:zippleback maple 200 64 100");
        LivingEntity other = (LivingEntity) summon("minecraft:zombie 200 64 110");
        // The target is set before the ride, and after 400 ticks it has taken no damage.
        run("target " + ridden.m_142049_() + " " + other.m_142049_(), "ride " + ridden.m_142049_());
        out = run("tick 400");
        assertEquals(0, count(out, "damage " + other.describe()), out::toString);
    }

    // ---- helpers ----

    /** ticks one at a time until an item entity is added; returns it, or null after the given ticks */
    private ItemEntity tickUntilDropped(int ticks) {
        // Each tick's log is searched for an added-entity line of type minecraft:item.
        for (int i = 0; i < ticks; i++) {
            for (String line : run("tick 1")) {
                if (line.startsWith("+ #") && line.contains(" minecraft:item ")) {
                    // The id runs from index 3, just after "+ #", up to the next space, and
                    // game.entity looks the entity up by it.
                    return (ItemEntity) game.entity(new String[] {line.substring(3, line.indexOf(' ', 3))}, 0);
                }
            }
        }
        return null;
    }
}
