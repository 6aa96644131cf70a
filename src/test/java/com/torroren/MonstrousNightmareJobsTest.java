/*
 * Runs each Monstrous Nightmare variant ability end to end and checks its concrete results in the
 * level. These results include damage and fire ticks and mob-effect lines with exact durations and
 * amplifiers. They also include spawned fireballs, clouds and thrown blocks, movement, broken
 * blocks and animation state. Dragons get name-based UUIDs, so a given variant and position gets
 * the same UUID, and so the same personality, on every run; ridden then mounts the player and aims
 * the look. Most tests press the second key for one tick, or use fire for the breath, then advance
 * ticks. The rules test reuses both static helpers.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * J60-J83 and J122: the Monstrous Nightmare variant abilities, each played from the example as a player would
 * (summon the variant, ride it, look, hold a key, fire, tick) and checked on what the project's code did to the world.
 */
class MonstrousNightmareJobsTest extends GameTest {
    /**
     * A box far larger than any test layout, from -1000 to 1000 on x and z and -64 to 320 on y, so
     * all finds every entity of a type.
     */
    private static final AABB EVERYWHERE = new AABB(-1000, -64, -1000, 1000, 320, 1000);

    /** summons the variant through the example, with a UUID named by its variant and place (its personality hangs on it) */
    static ADragonBase nightmare(GameTest test, String variant, String at) {
        // The summon string carries type, variant and position; an empty variant gives a plain
        // Monstrous Nightmare.
        ADragonBase dragon = (ADragonBase) test.summon("isleofberk:monstrous_nightmare " + variant + " " + at);
        // The name is the variant followed by the position, hashed by nameUUIDFromBytes; variant
        // albino_sentinel with 2 64 0 always yields the same UUID.
        dragon.setUUID(UUID.nameUUIDFromBytes((variant + at).getBytes(StandardCharsets.UTF_8)));
        return dragon;
    }

    /** summons the variant at 2 64 0, the player rides it and looks at the point */
    static ADragonBase ridden(GameTest test, String variant, String lookAt) {
        // The dragon is always summoned at 2 64 0, so a ridden dragon of a given variant always
        // gets the same UUID.
        ADragonBase dragon = nightmare(test, variant, "2 64 0");
        // The ride comes before the look, so the look is applied while mounted.
        test.run("ride " + dragon.m_142049_(), "look " + lookAt);
        return dragon;
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        // The predicate accepts every entity of the type inside EVERYWHERE.
        return level.m_6443_(type, EVERYWHERE, e -> true);
    }

    @Test
    void j60StormingNightmareOverchargeBurnsItAndStrengthensItFor800Ticks() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "albino_stormingnightmare", "2 65 14");
        // Game time before the tap; the overcharge end stored in persistent data must be exactly
        // 800 ticks later.
        long now = level.m_46467_();
        List<String> out = run("key second on", "tick", "key second off");
        assertEquals(now + 800, dragon.getPersistentData().m_128454_("TorroRenStormingNightmareOverchargeEnd"));
        // The dragon burns for the full 800 ticks, fire resistance runs 60 ticks longer at 860,
        // and strength lasts exactly the 800.
        assertEquals(800, dragon.getRemainingFireTicks());
        assertShown(out, "effect " + dragon.describe() + " minecraft:fire_resistance 860t amp 0");
        assertShown(out, "effect " + dragon.describe() + " minecraft:strength 800t amp 0");
        assertShown(out, "particles minecraft:soul_fire_flame x44 at 2 65.1 0");
        // The second-ability flag is off after the tap, yet the overcharge stays in force.
        assertFalse(dragon.isUsingSECONDAbility(), "the request is consumed");
        out = run("tick 3");
        // While overcharged, smaller soul-fire bursts keep appearing on later ticks.
        assertTrue(countContaining(out, "particles minecraft:soul_fire_flame x9") >= 1, out::toString);
    }

    @Test
    void j61OverchargedStormingNightmareBreathesBlueStormFlameInsteadOfItsFire() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "atlantic", "2 65 14");
        // The zombie at 4 blocks takes the direct hit, and the one at 6 is caught by the splash.
        LivingEntity near = zombie("2 64 4");
        LivingEntity splashed = zombie("2 64 6");
        run("key second on", "tick", "key second off");
        List<String> out = run("fire");
        // Going from 20 to 11 is 9 direct damage, with 160 fire ticks and 90 ticks of weakness.
        assertEquals(11.0F, near.m_21223_(), 1.0E-4F);
        assertEquals(160, near.getRemainingFireTicks());
        assertShown(out, "effect " + near.describe() + " minecraft:weakness 90t amp 0");
        // The splash hurts for less than 5.5, and its weakness is shorter, at 55 ticks.
        assertTrue(splashed.m_21223_() < 20.0F && splashed.m_21223_() > 20.0F - 5.5F, () -> "splash " + splashed.m_21223_());
        assertShown(out, "effect " + splashed.describe() + " minecraft:weakness 55t amp 0");
        assertEquals(0, countContaining(out, "from fireBreath"), out::toString);
        assertTrue(countContaining(out, "particles minecraft:soul_fire_flame") > 10, out::toString);
        // Fuel still at 100 shows that the stock breath never ran, matching the missing fireBreath
        // damage line.
        assertEquals(100, ((com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser) dragon).getRemainingFuel(),
                "the stock breath did not run");
    }

    @Test
    void j62SingetailFiresAVanillaFireballFromItsMouthInsteadOfItsBreath() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "albino_singetail", "2 65 14");
        LivingEntity target = zombie("2 64 14");
        List<String> out = run("fire");
        // Exactly one fireball, owned by the dragon; its z beyond 1 and forward speed above 1.5
        // show it left the mouth toward the target at z 14.
        List<SmallFireball> fireballs = all(SmallFireball.class);
        assertEquals(1, fireballs.size());
        assertSame(dragon, fireballs.get(0).m_37282_());
        assertTrue(fireballs.get(0).m_20189_() > 1.0 && fireballs.get(0).m_20184_().f_82481_ > 1.5);
        assertEquals(0, countContaining(out, "from fireBreath"), out::toString);
        out = run("tick 10");
        // Within 10 ticks the fireball reaches the target and deals 5, leaving 15 of 20.
        assertShown(out, "damage " + target.describe() + " 5 from fireball (health 15/20)");
    }

    @Test
    void j63SingetailLaunchesAFireballFromItsTail() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "aske", "2 65 14");
        List<String> out = run("key second on", "tick", "key second off");
        List<SmallFireball> fireballs = all(SmallFireball.class);
        assertEquals(1, fireballs.size());
        SmallFireball fireball = fireballs.get(0);
        assertSame(dragon, fireball.m_37282_());
        // The tail shot starts behind the dragon, more than 1 below its z, yet flies forward along
        // +z; its sound sits at the tail, z -2.32.
        assertTrue(fireball.m_20189_() < dragon.m_20189_() - 1.0, "behind the dragon: " + fireball.m_20189_());
        assertTrue(fireball.m_20184_().f_82481_ > 1.5, "flying forward");
        assertShown(out, "sound minecraft:item.firecharge.use at 2 65.06 -2.32");
    }

    @Test
    void j64SentinelFlameReachesFarAndBurnsAlongTheLine() throws Exception {
        start();
        // The zombie at 30 blocks tests reach, and the one at 32 stands past the point of impact.
        ridden(this, "amethyst", "2 65 30");
        LivingEntity far = zombie("2 64 30");
        LivingEntity behind = zombie("2 64 32");
        List<String> out = run("fire");
        // The line hits for 6.4 with 100 fire ticks, and the cone past the impact hurts the zombie
        // behind and leaves it 80.
        assertEquals(20.0F - 6.4F, far.m_21223_(), 1.0E-4F);
        assertEquals(100, far.getRemainingFireTicks());
        assertTrue(behind.m_21223_() < 20.0F, "the cone behind the impact");
        assertEquals(80, behind.getRemainingFireTicks());
        // Many plain flame particles and no soul-fire ones: without a set bonus the flame is not
        // blue.
        assertTrue(countContaining(out, "particles minecraft:flame") > 40, out::toString);
        assertEquals(0, countContaining(out, "soul_fire_flame"), out::toString);
        assertEquals(0, countContaining(out, "from fireBreath"), out::toString);
    }

    @Test
    void j65SentinelWingblastPushesTargetsBackWithSlowFallingAndSlowness() throws Exception {
        start();
        ridden(this, "albino_sentinel", "2 65 10");
        LivingEntity target = zombie("2 64 8");
        run("key second on", "tick", "key second off");
        // One tick after the tap the target is untouched, and the wingblast lands within the next
        // 7.
        assertEquals(20.0F, target.m_21223_(), "still warming up");
        List<String> out = run("tick 7");
        assertTrue(target.m_21223_() < 20.0F);
        assertShown(out, "effect " + target.describe() + " minecraft:slow_falling 100t amp 0");
        // Slow falling lasts 100 ticks and slowness 55 ticks at amplifier 1; five more ticks of
        // knockback carry the target past z 11.
        assertShown(out, "effect " + target.describe() + " minecraft:slowness 55t amp 1");
        run("tick 5");
        assertTrue(target.m_20189_() > 11.0, "pushed back: " + target.m_20189_());
    }

    @Test
    void j66StormcutterTornadoFlameBurnsTheCoreAndTheWideningCone() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "albino_stormcutter", "2 65 14");
        // The core zombie is on the look line at z 14, and the cone zombie is 2.8 to the side at z
        // 12, inside the widening cone.
        LivingEntity core = zombie("2 64 14");
        LivingEntity cone = zombie("4.8 64 12");
        List<String> out = run("fire");
        // The core takes 6.4 and the cone zombie exactly half, 3.2; only the core's weakness line
        // is checked.
        assertShown(out, "damage " + core.describe() + " 6.4 from mob (health 13.6/20)");
        assertShown(out, "effect " + core.describe() + " minecraft:weakness 70t amp 0");
        assertShown(out, "damage " + cone.describe() + " 3.2 from mob (health 16.8/20)");
        assertEquals(0, countContaining(out, "from fireBreath"), out::toString);
        // Remaining fuel of 100 confirms that the stock breath was skipped.
        assertEquals(100, ((com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser) dragon).getRemainingFuel());
    }

    @Test
    void j67StormcutterDashFollowsTheRidersMovementKeys() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "aurora", "2 65 14");
        // The move input is held through the dash even though the look points along +z, and
        // exactly one riptide sound must play.
        List<String> out = run("move 0 1", "key second on", "tick", "key second off", "tick 20", "move 0 0");
        assertEquals(1, countContaining(out, "sound minecraft:item.trident.riptide_1"), out::toString);
        // Over 20 ticks the dragon travels from x 2 to beyond x 30, while z stays within 0.5 of 0.
        assertTrue(dragon.m_20185_() > 30.0, "dashed left (+x) on the A key: " + dragon.m_20185_());
        assertEquals(0.0, dragon.m_20189_(), 0.5, "not along the look");
        // A second dragon at 40 64 40 looks along +z with no movement input, and its dash must
        // carry it past z 70.
        ADragonBase forward = nightmare(this, "aurora", "40 64 40");
        run("ride " + forward.m_142049_(), "look 40 65 60", "key second on", "tick", "key second off", "tick 20");
        assertTrue(forward.m_20189_() > 70.0, "without keys the dash follows the look: " + forward.m_20189_());
    }

    @Test
    void j68StormcutterSalivaSetsItsVictimAlightAndWeakens() throws Exception {
        start();
        // This dragon is unridden; the saliva comes from the attack command aimed at the zombie 3
        // blocks away.
        ADragonBase dragon = nightmare(this, "cloudjumper", "2 64 0");
        LivingEntity victim = zombie("2 64 3");
        List<String> out = run("attack " + dragon.m_142049_() + " " + victim.m_142049_() + " 1");
        // The bite leaves 200 fire ticks and 60 ticks of weakness.
        assertEquals(200, victim.getRemainingFireTicks());
        assertShown(out, "effect " + victim.describe() + " minecraft:weakness 60t amp 0");
    }

    @Test
    void j69TimberjackStickyEmberHitsSlowsAndBurstsIntoANova() throws Exception {
        start();
        ridden(this, "albino_timberjack", "2 65 14");
        // The hit zombie is on the look line, and the nova zombie stands 2 blocks to the side.
        LivingEntity hit = zombie("2 64 14");
        LivingEntity nova = zombie("4 64 14");
        List<String> out = run("fire");
        // The direct hit deals 7, with 200 fire ticks and slowness amplifier 2 and weakness for 85
        // ticks. The nova deals 4, with 160 fire ticks and slowness amplifier 1 for 55.
        assertEquals(13.0F, hit.m_21223_(), 1.0E-4F);
        assertEquals(200, hit.getRemainingFireTicks());
        assertShown(out, "effect " + hit.describe() + " minecraft:slowness 85t amp 2");
        assertShown(out, "effect " + hit.describe() + " minecraft:weakness 85t amp 0");
        assertEquals(16.0F, nova.m_21223_(), 1.0E-4F);
        assertEquals(160, nova.getRemainingFireTicks());
        assertShown(out, "effect " + nova.describe() + " minecraft:slowness 55t amp 1");
        assertEquals(0, countContaining(out, "from fireBreath"), out::toString);
    }

    @Test
    void j70TimberjackWingPushShovesTargetsAndSlamsAirborneOnes() throws Exception {
        start();
        ridden(this, "ash", "2 65 10");
        LivingEntity walker = zombie("2 64 6");
        // The flier starts two blocks up at x 0, to serve as the airborne target.
        LivingEntity flier = zombie("0 66 7");
        flier.m_20242_(true);
        List<String> out = run("key second on", "tick", "key second off", "tick 6");
        assertTrue(walker.m_21223_() < 20.0F && flier.m_21223_() < 20.0F);
        // A grounded target gets slowness amplifier 1 for 45 ticks and no slow falling; the
        // airborne one gets slowness amplifier 2 for 70 and slow falling for 55.
        assertShown(out, "effect " + walker.describe() + " minecraft:slowness 45t amp 1");
        assertEquals(0, countContaining(out, "effect " + walker.describe() + " minecraft:slow_falling"), out::toString);
        assertShown(out, "effect " + flier.describe() + " minecraft:slowness 70t amp 2");
        assertShown(out, "effect " + flier.describe() + " minecraft:slow_falling 55t amp 0");
        // The push keeps moving the walker after the hit, past z 7.5 from its start at 6.
        run("tick 4");
        assertTrue(walker.m_20189_() > 7.5, "pushed away: " + walker.m_20189_());
    }

    @Test
    void j71PrickleboggleIcyMistChillsTheTargetAndLeavesACloud() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "axanthic_boggle", "2 65 14");
        LivingEntity target = zombie("2 64 14");
        target.m_20254_(5);
        List<String> out = run("fire");
        // The mist deals 4.4 damage, and slowness amplifier 4, mining fatigue amplifier 2 and
        // weakness all last 95 ticks; 120 is the value the frozen check expects.
        assertEquals(20.0F - 4.4F, target.m_21223_(), 1.0E-4F);
        assertShown(out, "effect " + target.describe() + " minecraft:slowness 95t amp 4");
        assertShown(out, "effect " + target.describe() + " minecraft:mining_fatigue 95t amp 2");
        assertShown(out, "effect " + target.describe() + " minecraft:weakness 95t amp 0");
        assertEquals(120, target.m_146888_(), "frozen");
        assertFalse(target.isOnFire(), "the chill puts its fire out");
        // One cloud, owned by the dragon, with a radius of 3.75.
        List<AreaEffectCloud> clouds = all(AreaEffectCloud.class);
        assertEquals(1, clouds.size());
        assertSame(dragon, clouds.get(0).getOwner());
        assertEquals(3.75F, clouds.get(0).getRadius(), 1.0E-4F);
        // After 69 ticks the cloud is still there, and one more removes it, so it lasts exactly 70
        // ticks.
        run("tick 69");
        assertEquals(1, all(AreaEffectCloud.class).size(), "the cloud lingers 70 ticks");
        run("tick 1");
        assertTrue(all(AreaEffectCloud.class).isEmpty());
    }

    @Test
    void j72PrickleboggleHealingMistHealsTheDragonItsRiderAndFriendlyDragons() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "albino_prickleboggle", "2 65 10");
        // A Night Fury serves as the friendly dragon; the zombie is a hurt enemy in range that
        // must not heal.
        LivingEntity friend = (LivingEntity) summon("isleofberk:night_fury 2 64 6");
        LivingEntity enemy = zombie("3 64 5");
        dragon.setHealth(50.0F);
        player.setHealth(15.0F);
        // The rider gets a harmful effect for 200 ticks, which the mist must remove.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 0, false, true, true));
        friend.setHealth(40.0F);
        enemy.setHealth(10.0F);
        // After the tap's tick and 9 more, the dragon still reads 50, so the heal lands on the
        // tenth tick.
        run("key second on", "tick", "key second off", "tick 9");
        assertEquals(50.0F, dragon.m_21223_(), "warming up");
        List<String> out = run("tick 1");
        // Worked heal amounts: the dragon goes from 50 to 50.8775, a gain of 0.8775. The player
        // goes from 15 to 16.35 and the friend from 40 to 41.35, each a gain of 1.35, while the
        // enemy stays at 10.
        assertEquals(50.8775F, dragon.m_21223_(), 1.0E-4F);
        assertEquals(16.35F, player.m_21223_(), 1.0E-4F);
        assertNull(player.m_21124_(MobEffects.f_19613_), "harmful effects removed");
        assertEquals(41.35F, friend.m_21223_(), 1.0E-4F);
        assertEquals(10.0F, enemy.m_21223_());
        assertShown(out, "effect " + player.describe() + " minecraft:regeneration 85t amp 0");
        assertShown(out, "effect " + dragon.describe() + " minecraft:resistance 65t amp 0");
        assertShown(out, "effect " + friend.describe() + " minecraft:regeneration 85t amp 0");
    }

    @Test
    void j73PygmyDeathEmpoweredFlameHitsHardAndSplashes() throws Exception {
        start();
        ridden(this, "albino_death", "2 65 14");
        LivingEntity hit = zombie("2 64 14");
        LivingEntity splashed = zombie("3 64 15");
        List<String> out = run("fire");
        // The direct hit deals 8 with 120 fire ticks; the splash, one block off on x and z, hurts
        // for less than 5 and leaves 80.
        assertEquals(12.0F, hit.m_21223_(), 1.0E-4F);
        assertEquals(120, hit.getRemainingFireTicks());
        assertTrue(splashed.m_21223_() < 20.0F && splashed.m_21223_() > 15.0F, () -> "splash " + splashed.m_21223_());
        assertEquals(80, splashed.getRemainingFireTicks());
        assertEquals(0, countContaining(out, "from fireBreath"), out::toString);
    }

    @Test
    void j74PygmyDeathDashesAlongTheRidersLookFor20Ticks() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "blood_belly", "2 65 14");
        List<String> out = run("key second on", "tick", "key second off");
        // The dive animation starts on the tap's tick.
        assertShown(out, "animation " + dragon.describe() + " nightmare.dive");
        out = run("tick 19");
        assertTrue(dragon.m_20189_() > 35.0, "dashed: " + dragon.m_20189_());
        // Each of the next 19 ticks leaves one smoke burst, 20 dash ticks counting the tap's tick,
        // and the dragon ends beyond z 35.
        assertEquals(19, countContaining(out, "particles minecraft:large_smoke x7"), out::toString);
        // No smoke in the following 5 ticks shows that the dash ended after 20.
        assertEquals(0, countContaining(run("tick 5"), "particles minecraft:large_smoke"), "the dash is over");
    }

    @Test
    void j75BoneknapperRoarPushesEverythingAwayAndWeakensIt() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "marowak", "2 65 10");
        LivingEntity near = zombie("2 64 8");
        LivingEntity far = zombie("2 64 18");
        // After 17 held ticks the near zombie is untouched; the 18th releases the roar, with the
        // growl sound at the dragon's position.
        run("key second on", "tick 17");
        assertNull(near.m_21124_(MobEffects.f_19613_), "still charging");
        List<String> out = run("tick", "key second off");
        assertShown(out, "sound minecraft:entity.ender_dragon.growl at 2 64 0");
        assertShown(out, "effect " + near.describe() + " minecraft:weakness 220t amp 0");
        // The near zombie gets 220 ticks of weakness and motion back along +z above 0.5 and upward
        // above 0.22.
        assertTrue(near.m_20184_().f_82481_ > 0.5 && near.m_20184_().f_82480_ > 0.22, "pushed back and up");
        // The far zombie, 18 blocks off on z, is outside the roar; the rider is spared and stays
        // mounted.
        assertNull(far.m_21124_(MobEffects.f_19613_), "beyond 15 blocks");
        assertNull(player.m_21124_(MobEffects.f_19613_), "the rider is spared");
        assertSame(dragon, player.m_20202_());
    }

    @Test
    void j76ArmorwingThrowsAFlyingMetalBlockThatHitsForNine() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "albino_armorwing", "2 65 16");
        LivingEntity target = zombie("2 64 16");
        run("key second on", "tick 7");
        // After 7 held ticks there is no falling block, and the 8th tick throws one.
        assertTrue(all(FallingBlockEntity.class).isEmpty(), "still warming up");
        run("tick", "key second off");
        List<FallingBlockEntity> blocks = all(FallingBlockEntity.class);
        assertEquals(1, blocks.size());
        FallingBlockEntity metal = blocks.get(0);
        // The block is iron; its persistent data marks it as Armorwing metal and stores the
        // dragon's UUID as owner and a z direction close to 1.
        assertSame(Blocks.f_50075_, metal.getBlockState().m_60734_(), "iron, Archipelago Additions is not loaded");
        assertTrue(metal.getPersistentData().m_128471_("TorroRenArmorwingMetal"));
        assertEquals(dragon.m_142081_(), metal.getPersistentData().m_128342_("TorroRenArmorwingOwner"));
        assertEquals(1.0, metal.getPersistentData().m_128459_("TorroRenArmorwingDirectionZ"), 0.05);
        double start = metal.m_20189_();
        run("tick");
        // In its first tick it travels 2.25 blocks along z.
        assertEquals(2.25, metal.m_20189_() - start, 0.05);
        List<String> out = run("tick 8");
        // Within 8 more ticks it hits the zombie at z 16 for 9, sets it alight and is removed.
        assertShown(out, "damage " + target.describe() + " 9 from mob (health 11/20)");
        assertTrue(target.isOnFire());
        assertTrue(metal.m_146910_(), "gone after the hit");
    }

    @Test
    void j77ArmorwingWalksTowardIronItCanSee() throws Exception {
        start();
        ADragonBase dragon = nightmare(this, "armorwing", "10 64 0");
        // The player holds iron 8 blocks away at x 2; within 20 ticks the unridden dragon must
        // move below x 8 and show a block-particle burst.
        run("give minecraft:iron_ingot");
        List<String> out = run("tick 20");
        assertTrue(dragon.m_20185_() < 8.0, "drawn toward the player's iron: " + dragon.m_20185_());
        assertTrue(countContaining(out, "particles minecraft:block x4") >= 1, out::toString);
    }

    @Test
    void j78HobblegruntCloaksItselfAndItsRider() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "albinogrunt", "2 65 10");
        List<String> out = run("key second on", "tick", "key second off");
        // Dragon and rider both get invisibility for 180 ticks, with poof and cloud bursts at the
        // dragon's position.
        assertShown(out, "effect " + dragon.describe() + " minecraft:invisibility 180t amp 0");
        assertShown(out, "effect " + player.describe() + " minecraft:invisibility 180t amp 0");
        assertShown(out, "particles minecraft:poof x26 at 2 65.14 0");
        assertShown(out, "particles minecraft:cloud x14 at 2 65.14 0");
    }

    @Test
    void j79IdleHobblegruntCamouflagesOnTheGround() throws Exception {
        start();
        ADragonBase dragon = nightmare(this, "altblind", "20 64 0");
        List<String> out = run("tick 20");
        MobEffectInstance slow = dragon.m_21124_(MobEffects.f_19597_);
        assertNotNull(slow);
        assertEquals(0, slow.getAmplifier());
        // The idle, unridden dragon carries ambient slowness at amplifier 0, shown as a 28-tick
        // effect line, with exactly one ground-block burst at its x of 20 within 20 ticks.
        assertTrue(slow.isAmbient());
        assertShown(out, "effect " + dragon.describe() + " minecraft:slowness 28t amp 0");
        assertTrue(countContaining(out, "particles minecraft:block x18 at 20") == 1, out::toString);
    }

    @Test
    void j80CloakedHobblegruntShowsItsVibranceRing() throws Exception {
        start();
        ADragonBase dragon = ridden(this, "albinogrunt", "2 65 10");
        List<String> out = run("tick 8");
        // There are no ring particles before cloaking; after the tap, 8 ticks show 24 single
        // end-rod lines, two rings of twelve.
        assertEquals(0, countContaining(out, "particles minecraft:end_rod x1"), "not cloaked yet");
        run("key second on", "tick", "key second off");
        out = run("tick 8");
        assertEquals(24, countContaining(out, "particles minecraft:end_rod x1"), "two rings of twelve in 8 ticks: " + out);
    }

    @Test
    void j81DevilishDervishTailSlashCutsWoodAndWounds() throws Exception {
        start();
        ridden(this, "devilish_dervish", "2 65 10");
        LivingEntity victim = zombie("2 64 4");
        // Log, leaves and planks lie in the slash's path and all turn to air, while the stone at 2
        // 64 6 must remain.
        run("setblock 2 64 4 minecraft:oak_log", "setblock 3 65 5 minecraft:oak_leaves",
                "setblock 1 64 5 minecraft:oak_planks", "setblock 2 64 6 minecraft:stone");
        List<String> out = run("key second on", "tick", "key second off", "tick 13");
        assertShown(out, "block 2 64 4 minecraft:oak_log -> minecraft:air");
        assertShown(out, "block 3 65 5 minecraft:oak_leaves -> minecraft:air");
        assertShown(out, "block 1 64 5 minecraft:oak_planks -> minecraft:air");
        assertSame(Blocks.f_50069_, level.m_8055_(new net.minecraft.core.BlockPos(2, 64, 6)).m_60734_(), "stone stays");
        // The victim loses more than 7 times 0.38, that is 2.66, and gets slowness amplifier 1 and
        // weakness for 55 ticks each.
        assertTrue(victim.m_21223_() < 20.0F - 7.0F * 0.38F);
        assertShown(out, "effect " + victim.describe() + " minecraft:slowness 55t amp 1");
        assertShown(out, "effect " + victim.describe() + " minecraft:weakness 55t amp 0");
    }

    @Test
    void j82FirewormQueenBurnsWhatTouchesHer() throws Exception {
        start();
        // The unridden queen stands at x 20, with one zombie 2 blocks off and another 8 blocks
        // off.
        ADragonBase queen = nightmare(this, "fireworm_queen", "20 64 0");
        LivingEntity touching = zombie("20 64 2");
        LivingEntity away = zombie("20 64 8");
        List<String> out = run("tick 10");
        assertTrue(touching.isOnFire());
        assertFalse(away.isOnFire());
        // The touching zombie takes 2 from onFire at least once, and the queen stays unlit while
        // her second key is up.
        assertTrue(countContaining(out, "damage " + touching.describe() + " 2 from onFire") >= 1, out::toString);
        assertFalse(queen.isOnFire(), "her second key is not held");
        // Riding her and holding the second key for 5 ticks sets her alight.
        run("ride " + queen.m_142049_(), "key second on", "tick 5");
        assertTrue(queen.isOnFire(), "she sets herself alight while her second flag is on");
    }

    @Test
    void j83FirewormQueenBurnsHerVictimAndRalliesTheFireworms() throws Exception {
        start();
        // The acro variant acts as a queen here. Her attack burns a victim 18 blocks away for 200
        // ticks and makes that victim the target of the fireworm at x 40.
        ADragonBase queen = nightmare(this, "acro", "2 64 0");
        Mob fireworm = (Mob) summon("isleofberk:terrible_terror fireworm 40 64 0");
        LivingEntity victim = zombie("2 64 20");
        run("attack " + queen.m_142049_() + " " + victim.m_142049_() + " 1");
        assertEquals(200, victim.getRemainingFireTicks());
        assertSame(victim, fireworm.m_5448_());
    }

    @Test
    void j122AbilitiesSetTheNightmareAnimations() throws Exception {
        start();
        ADragonBase dasher = ridden(this, "albino_stormcutter", "2 65 14");
        run("key second on", "tick", "key second off");
        // The dive animation on basicMovementController lasts through the dash, and 21 ticks later
        // it is gone.
        assertEquals("nightmare.dive", dasher.currentAnimations().get("basicMovementController"));
        run("tick 21");
        assertFalse("nightmare.dive".equals(dasher.currentAnimations().get("basicMovementController")), "back to stock");

        ADragonBase sentinel = ridden(this, "albino_sentinel", "2 65 14");
        run("key second on", "tick", "key second off");
        // The sentinel's wingblast plays flap on basicMovementController.
        assertEquals("nightmare.flap", sentinel.currentAnimations().get("basicMovementController"));

        ADragonBase overcharged = ridden(this, "storming_nightmare", "2 65 14");
        run("key second on", "tick", "key second off");
        // The overcharge plays breath on attackController.
        assertEquals("nightmare.breath", overcharged.currentAnimations().get("attackController"));

        ADragonBase roarer = ridden(this, "albino_boneknapper", "2 65 14");
        // Holding the roar key plays breath while charging, and releasing before the 18th tick
        // clears the controller entry.
        run("key second on", "tick 3");
        assertEquals("nightmare.breath", roarer.currentAnimations().get("attackController"), "charging a roar");
        run("key second off", "tick");
        assertNull(roarer.currentAnimations().get("attackController"), "a released roar stops the breath");

        ADragonBase armorwing = ridden(this, "armorwing", "2 65 14");
        run("key second on", "tick");
        // Each throw turns the tail on turnController; after the rest of the charge and the
        // 70-tick cooldown, the next throw swings to the other side.
        assertEquals("nightmare.tailrotleft2f", armorwing.currentAnimations().get("turnController"));
        run("tick 7", "key second off", "tick 70", "key second on", "tick");
        assertEquals("nightmare.tailrotright2f", armorwing.currentAnimations().get("turnController"), "throws alternate sides");
    }
}
