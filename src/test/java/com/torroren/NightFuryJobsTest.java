/*
 * Drives each Night Fury variant through scripted commands and checks the journal lines they
 * produce. A test starts a world, places dragons and zombies, passes command strings to run, and
 * searches the returned lines by substring while also reading entity state directly. The static
 * dragon, assertHas and assertGiven helpers are package-visible so other test classes can reuse
 * them. Timings are checked by splitting tick counts around cooldowns, charge tiers and effect
 * durations, so the exact numbers in the run calls carry the meaning of each test.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/**
 * J11-J19 and J123: the Night Fury variants (Alpha Night Fury, Snow Wraith, Woolly Howl, Songwing,
 * Silver Phantom), played through the example. The static helpers are shared with LightFuryJobsTest.
 */
class NightFuryJobsTest extends GameTest {
    /** Adds a dragon of this type and variant as the summon verb does, with a UUID of its own (its personality hangs on it). */
    static ADragonBase dragon(GameTest test, String type, String variant, double x, double y, double z) {
        // The cast fails at once if the registry id names an entity that is not an ADragonBase.
        ADragonBase dragon = (ADragonBase) EntityType.byId(type).m_20615_(test.level);
        // The variant is set before the UUID and position, so the dragon already carries its
        // variant when it enters the level.
        dragon.setVariantName(variant);
        dragon.setUUID(UUID.nameUUIDFromBytes((type + variant + x + y + z).getBytes(StandardCharsets.UTF_8)));
        dragon.setPos(x, y, z);
        test.level.m_7967_(dragon);
        // drain is called before returning, so whatever it flushes has happened before the test's
        // first run call.
        test.game.drain();
        return dragon;
    }

    static void assertHas(List<String> out, String text) {
        // This is a substring match, so a prefix such as "lightning_bolt at 2 64 " matches any z.
        // The failure text is built by a supplier and only when the check fails.
        assertTrue(out.stream().anyMatch(line -> line.contains(text)), () -> "no \"" + text + "\" in " + shown(out));
    }

    /** the effect was given (as the journal tells it) */
    static void assertGiven(List<String> out, Entity entity, String effect, int duration, int amplifier) {
        // For a zombie given slowness for 115 ticks at amplifier 7, the expected text is "effect
        // <describe> minecraft:slowness 115t amp 7".
        assertHas(out, "effect " + entity.describe() + " minecraft:" + effect + " " + duration + "t amp " + amplifier);
    }

    private ADragonBase dragon(String variant, double x, double y, double z) {
        // Fixes the type to the Night Fury, so only the variant and position differ between the
        // dragons in this class.
        return dragon(this, "isleofberk:night_fury", variant, x, y, z);
    }

    // ---- J11 Alpha Night Fury ----

    @Test
    void j11AlphaShotAlsoStrikesLightningAtTheCrosshair() throws Exception {
        start(NO_WILD);
        ADragonBase alpha = dragon("toothless_alpha", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        // The look target is a block above the zombie's feet at 2 64 12, so the crosshair ray
        // crosses the zombie's body.
        List<String> out = run("ride " + alpha.m_142049_(), "look 2 65 12", "fire");
        assertHas(out, "minecraft:lightning_bolt at 2 64.98 12"); // on the zombie, at mid-height
        assertHas(out, "minecraft:small_fireball at"); // the stock plasma shot still flies
        // The cooldown is stored as an absolute game time 22 ticks past now, in the dragon's
        // persistent data.
        assertEquals(level.m_46467_() + 22, alpha.getPersistentData().m_128454_("TorroRenAlphaNightFuryLightningCooldown"));
        // The bolt's damage is absent from the fire output and shows up only two ticks later.
        assertHas(run("tick 2"), "damage " + zombie.describe() + " 5 from lightningBolt");
    }

    @Test
    void alphaLightningWaitsOutItsCooldownLandsOnTheBlockInViewAndComesWithTheAiShot() throws Exception {
        start(NO_WILD);
        ADragonBase alpha = dragon("night_fury_alpha", 2, 64, 0);
        run("ride " + alpha.m_142049_(), "look 2 64 8");
        // The trailing space after 64 rules out 64.98, so the bolt must land on the ground block
        // rather than at a body's mid-height.
        assertHas(run("fire"), "minecraft:lightning_bolt at 2 64 "); // no one in view: on the ground the crosshair meets
        List<String> again = run("tick 21", "fire");
        assertEquals(0, countContaining(again, "minecraft:lightning_bolt at"), () -> shown(again)); // still cooling down
        assertHas(again, "minecraft:small_fireball at");
        // One more tick reaches the stamp, and lightning returns.
        assertHas(run("tick 1", "fire"), "minecraft:lightning_bolt at");

        // unridden, its AI shot at a target strikes as well
        ADragonBase wild = dragon("night_fury_alpha", 40, 64, 0);
        LivingEntity zombie = zombie("40 64 12");
        run("target " + wild.m_142049_() + " " + zombie.m_142049_());
        // Without a rider, the dragon's own targeting fires within these 12 ticks.
        List<String> ai = run("tick 12");
        assertHas(ai, "minecraft:lightning_bolt at 40 64.98 12");
        assertHas(ai, "minecraft:small_fireball at");

        // the variant name alone is not enough: a Light Fury so named shoots plainly
        ADragonBase lightFury = dragon(this, "isleofberk:light_fury", "toothless_alpha", -40, 64, 0);
        List<String> plain = run("ride " + lightFury.m_142049_(), "tick 30", "look -40 64 8", "fire");
        // Both the Night Fury type and the variant name are needed for the lightning.
        assertEquals(0, countContaining(plain, "lightning_bolt at"), () -> shown(plain));
        assertHas(plain, "minecraft:small_fireball at");
    }

    // ---- J12-J14 Snow Wraith ----

    @Test
    void j12SnowWraithFrostFusilladeReplacesTheShot() throws Exception {
        start(NO_WILD);
        ADragonBase wraith = dragon("aurora", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        LivingEntity beside = zombie("3 64 13");
        run("setblock 2 64 5 minecraft:snow"); // a snow layer on the bolts' path
        List<String> out = run("ride " + wraith.m_142049_(), "look 2 65 12", "fire");
        assertEquals(0, countContaining(out, "small_fireball"), () -> shown(out));
        // Three glass-break sounds at the same point count the bolts of one fusillade.
        assertEquals(3, countContaining(out, "sound minecraft:block.glass.break at 2 65.01 12"), () -> shown(out)); // three bolts hit
        assertHas(out, "damage " + zombie.describe() + " 3.85 from mob");
        // Slowness, mining fatigue and weakness all share the 115-tick duration, and only their
        // amplifiers differ.
        assertGiven(out, zombie, "slowness", 115, 7);
        assertGiven(out, zombie, "mining_fatigue", 115, 3);
        assertGiven(out, zombie, "weakness", 115, 0);
        assertEquals(180, zombie.m_146888_());
        assertHas(out, "damage " + beside.describe() + " 1.65 from mob"); // the splash
        // The snow layer placed at z 5 lies between the dragon and the zombie and is cleared by
        // the passing bolts.
        assertHas(out, "block 2 64 5 minecraft:snow -> minecraft:air");
    }

    @Test
    void j13SnowWraithBurrowsThroughSnowyGround() throws Exception {
        start(NO_WILD);
        run("biome minecraft:snowy_plains");
        ADragonBase wraith = dragon("aurora", 2, 64, 0);
        // Looking down to y 60 with the second key held makes the burrow dig downward.
        List<String> out = run("ride " + wraith.m_142049_(), "look 2 60 8", "key second on", "tick 4");
        assertHas(out, "sound minecraft:block.snow.break at 2 ");
        assertHas(out, "animation " + wraith.describe() + " nightfury.dive");
        // The tunnel steps down as it goes forward: y 63 at z 1, then y 62 at z 3.
        assertHas(out, "block 2 63 1 minecraft:grass_block -> minecraft:air");
        assertHas(out, "block 2 62 3 minecraft:dirt -> minecraft:air");
        assertTrue(wraith.m_20189_() > 2.0D, "did not move along the tunnel");
    }

    @Test
    void snowWraithBurrowNeedsSnowyGroundAndStaminaAndEndsWithTheKey() throws Exception {
        start(NO_WILD);
        ADragonBase wraith = dragon("aurora", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 3");
        // on plains the grass below blocks the tunnel at once: nothing is dug, and the stock stun is skipped
        List<String> out = run("ride " + wraith.m_142049_(), "look 2 65 8", "key second on", "tick 3", "key second off", "tick 1");
        // Any block change line contains "block " with a space, so a count of zero means nothing
        // was dug.
        assertEquals(0, countContaining(out, "block "), () -> shown(out));
        assertNull(zombie.m_21124_(MobEffects.f_19597_), "the stock Night Fury stun ran");

        // in snow it digs on while held, for 85 ticks of stamina
        run("biome minecraft:snowy_plains", "look 2 65 40");
        // The key stays held for the full 85 ticks that stamina allows.
        run("key second on", "tick 85");
        double reached = wraith.m_20189_();
        assertTrue(reached > 40.0D, "burrowed only to " + reached);
        run("tick 10"); // it only slides to a stop
        // At 0.95 a tick, 10 more ticks of digging would add 9.5 blocks, far past the 4-block
        // bound allowed for sliding.
        assertTrue(wraith.m_20189_() < reached + 4.0D, "went on burrowing without stamina");
        // released, the burrow stops
        run("key second off", "tick 40", "key second on", "tick 3", "key second off", "tick 3");
        double stopped = wraith.m_20189_();
        run("tick 5");
        // Digging for 5 ticks would add 4.75 blocks, which is more than the 2-block tolerance, so
        // only sliding passes.
        assertEquals(stopped, wraith.m_20189_(), 2.0D); // slides, but no longer digs on at 0.95 a tick
    }

    @Test
    void j14SnowWraithGivesItsRiderThermalVision() throws Exception {
        start(NO_WILD);
        ADragonBase wraith = dragon("albino_snow_wraith", 2, 64, 0);
        LivingEntity near = zombie("2 64 30");
        LivingEntity far = zombie("2 64 60");
        List<String> out = run("ride " + wraith.m_142049_(), "tick 10");
        assertGiven(out, player, "night_vision", 260, 0);
        assertGiven(out, near, "glowing", 34, 0);
        // The zombie at 30 blocks glows and the one at 60 does not, so the reach lies between the
        // two.
        assertNull(far.m_21124_(MobEffects.f_19619_));

        // a plain Night Fury gives nothing
        ADragonBase plain = dragon("toothless", -20, 64, 0);
        // 300 ticks outlast the 260-tick night vision and the 34-tick glow from the wraith, so any
        // effect still present must come from the plain dragon.
        run("ride " + plain.m_142049_(), "tick 300");
        assertNull(player.m_21124_(MobEffects.f_19611_));
        assertNull(near.m_21124_(MobEffects.f_19619_));
    }

    // ---- J15 Woolly Howl ----

    @Test
    void j15WoollyHowlHailSpiralReplacesTheShot() throws Exception {
        start(NO_WILD);
        ADragonBase howl = dragon("albino_howl", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        LivingEntity beside = zombie("3 64 13");
        List<String> out = run("ride " + howl.m_142049_(), "look 2 65 12", "fire");
        assertEquals(0, countContaining(out, "small_fireball"), () -> shown(out));
        assertHas(out, "damage " + zombie.describe() + " 8.35 from mob"); // 7.2 + 1.15 at tier 1
        // The hail spiral's effects last 140 ticks, longer than the fusillade's 115, but with
        // lower amplifiers.
        assertGiven(out, zombie, "slowness", 140, 5);
        assertGiven(out, zombie, "mining_fatigue", 140, 2);
        assertGiven(out, zombie, "weakness", 140, 0);
        assertHas(out, "damage " + beside.describe() + " 3.65 from mob"); // the splash
    }

    @Test
    void shotsGrowWithTheChargeTierAndAnEarlyReleaseFiresNothing() throws Exception {
        start(NO_WILD);
        ADragonBase howl = dragon("baldy_howl", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        run("ride " + howl.m_142049_(), "look 2 65 12");
        // A release after 9 ticks of charge deals no damage, so the first tier is not yet reached.
        List<String> early = run("key primary on", "tick 9", "key primary off", "tick 2");
        assertEquals(0, countContaining(early, "damage "), () -> shown(early));
        // 60 ticks of charge reach tier 4, and each tier adds 1.15 to the 7.2 base.
        List<String> charged = run("key primary on", "tick 60", "key primary off", "tick 1");
        assertHas(charged, "damage " + zombie.describe() + " 11.8 from mob"); // 7.2 + 4 x 1.15 at tier 4
        assertEquals(0, countContaining(charged, "small_fireball"), () -> shown(charged));
    }

    // ---- J16-J18 Songwing ----

    @Test
    void j16SongwingSoundBlastReplacesTheShot() throws Exception {
        start(NO_WILD);
        ADragonBase songwing = dragon("albino_songwing", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        LivingEntity beside = zombie("3 64 13");
        List<String> out = run("ride " + songwing.m_142049_(), "look 2 65 12", "fire");
        assertEquals(0, countContaining(out, "small_fireball"), () -> shown(out));
        assertHas(out, "damage " + zombie.describe() + " 5.25 from mob");
        // The splash hits the zombie one block aside for 2.5, less than half the direct 5.25.
        assertHas(out, "damage " + beside.describe() + " 2.5 from mob");
        assertHas(out, "sound minecraft:block.amethyst_block.chime at");
        assertHas(out, "particles minecraft:note");
    }

    @Test
    void j17SongwingSonicBoom() throws Exception {
        start(NO_WILD);
        ADragonBase songwing = dragon("watermelonwing", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        LivingEntity aside = zombie("3 64 14");
        // A one-tick press of the second key is enough to trigger the boom.
        List<String> out = run("ride " + songwing.m_142049_(), "look 2 65 12", "key second on", "tick 1", "key second off");
        assertHas(out, "sound minecraft:entity.ender_dragon.growl at");
        assertHas(out, "damage " + zombie.describe() + " 7 from mob");
        assertHas(out, "damage " + aside.describe() + " "); // the side cone
        // The stock stun lasts 60 ticks, while the boom's slowness lasts 85 ticks at the same
        // amplifier, so the duration tells them apart.
        assertEquals(0, countContaining(out, "minecraft:slowness 60t amp 2"), "the stock Night Fury stun ran");
        assertGiven(out, zombie, "slowness", 85, 2);
        assertGiven(out, zombie, "mining_fatigue", 85, 1);
        assertGiven(out, zombie, "weakness", 85, 0);
    }

    @Test
    void sonicBoomCoolsDownAndTheAiStartsOneAtATarget() throws Exception {
        start(NO_WILD);
        ADragonBase songwing = dragon("albino_songwing", 2, 64, 0);
        LivingEntity zombie = zombie("2 64 12");
        run("ride " + songwing.m_142049_(), "look 2 65 12", "key second on", "tick 1", "key second off");
        // a press within the 95-tick cooldown is dropped, not queued
        List<String> cooling = run("tick 90", "key second on", "tick 1", "key second off", "tick 10");
        assertEquals(0, countContaining(cooling, "damage " + zombie.describe()), () -> shown(cooling));
        // By now 101 ticks have passed since the first boom, so this press fires.
        assertHas(run("key second on", "tick 1", "key second off"), "damage " + zombie.describe() + " 7 from mob");

        ADragonBase wild = dragon("albino_songwing", 40, 64, 0);
        LivingEntity target = zombie("40 64 12");
        run("target " + wild.m_142049_() + " " + target.m_142049_());
        // 400 ticks give the unridden dragon time to start a boom at its target on its own.
        assertHas(run("tick 400"), "damage " + target.describe() + " 7 from mob");
    }

    @Test
    void j18SongwingMimicsSounds() throws Exception {
        start(NO_WILD);
        ADragonBase songwing = dragon("albino_songwing", 40, 64, 0); // out of the player's earshot
        summon("minecraft:cow 44 64 0");
        // The suffix pins sounds to x 40, z 0 and a height taken from a position the dragon
        // reports, formatted by the same helper the journal uses.
        String atItsHead = " at 40 " + net.minecraft.server.Main.num(songwing.m_146892_().f_82480_) + " 0";
        // every 150-224 ticks (by its id), one time in three: the cow it hears, or else its own song
        List<String> sounds = run("tick 3000").stream().filter(line -> line.startsWith("sound ") && line.endsWith(atItsHead)).toList();
        assertTrue(sounds.stream().anyMatch(line -> line.startsWith("sound minecraft:entity.cow.ambient")
                || line.startsWith("sound minecraft:entity.ender_dragon.growl")), sounds::toString);

        dragon("toothless", -40, 64, 0);
        // 1500 ticks span more than six of the longest intervals, yet a plain Night Fury plays
        // nothing at its spot.
        assertEquals(0, countContaining(run("tick 1500"), " at -40 "));
    }

    // ---- J19 Silver Phantom ----

    @Test
    void j19SilverPhantomDashes() throws Exception {
        start(NO_WILD);
        ADragonBase phantom = dragon("albino_phantom", 2, 64, 0);
        LivingEntity zombie = zombie("3 64 3");
        List<String> out = run("ride " + phantom.m_142049_(), "look 2 65.2 20", "key second on", "tick 1", "key second off", "tick 20");
        assertTrue(phantom.m_20189_() > 30.0D, "dashed only to z " + phantom.m_20189_());
        // 21 end-rod lines over the press tick plus 20 more ticks is one burst per tick of the
        // dash.
        assertEquals(21, countContaining(out, "particles minecraft:end_rod x4"), () -> shown(out));
        assertHas(out, "particles minecraft:cloud");
        // The zombie at 3 64 3 stands on the dash path, yet the dash deals no damage.
        assertEquals(0, countContaining(out, "damage "), () -> shown(out));
        assertNull(zombie.m_21124_(MobEffects.f_19597_), "the stock Night Fury stun ran");
    }

    @Test
    void silverPhantomDashCoolsDownAndTheAiDashesAtATarget() throws Exception {
        start(NO_WILD);
        ADragonBase phantom = dragon("apoapsis", 2, 64, 0);
        // The second press comes 47 ticks after the first, one tick short of the 48-tick cooldown.
        run("ride " + phantom.m_142049_(), "look 2 65.2 20", "key second on", "tick 1", "key second off", "tick 46");
        double afterFirst = phantom.m_20189_();
        run("key second on", "tick 1", "key second off", "tick 5"); // within the 48-tick cooldown
        // The dragon stays within half a block, so no dash happened.
        assertEquals(afterFirst, phantom.m_20189_(), 0.5D);
        // This press comes well past the cooldown, and a real dash covers more than 10 blocks.
        run("key second on", "tick 1", "key second off", "tick 5");
        assertTrue(phantom.m_20189_() > afterFirst + 10.0D, "no second dash");

        ADragonBase wild = dragon("albino_phantom", 40, 64, 0);
        LivingEntity target = zombie("40 64 12");
        run("target " + wild.m_142049_() + " " + target.m_142049_());
        // The riptide sound at x 40 marks the unridden dragon's dash.
        assertHas(run("tick 300"), "sound minecraft:item.trident.riptide_1 at 40 ");
    }

    // ---- J123 ----

    @Test
    void j123NightFuryAbilityAnimations() throws Exception {
        start(NO_WILD);
        ADragonBase phantom = dragon("albino_phantom", 2, 64, 0);
        List<String> out = run("ride " + phantom.m_142049_(), "look 2 65.2 20", "key second on", "tick 1", "key second off", "tick 19");
        assertHas(out, "animation " + phantom.describe() + " nightfury.dive");
        // The dive is still playing 20 ticks after the press.
        assertEquals("nightfury.dive", phantom.currentAnimations().get("basicMovementController"));
        run("tick 3");
        // Three ticks later, 23 ticks after the press, the basic movement controller has left the
        // dive.
        assertFalse("nightfury.dive".equals(phantom.currentAnimations().get("basicMovementController")));

        run("biome minecraft:snowy_plains");
        ADragonBase wraith = dragon("aurora", -30, 64, 0);
        assertHas(run("ride " + wraith.m_142049_(), "look -30 60 8", "key second on", "tick 2"), "animation " + wraith.describe() + " nightfury.dive");
        run("key second off", "tick 6");
        // Six ticks after the key is released, the burrow's dive has ended.
        assertFalse("nightfury.dive".equals(wraith.currentAnimations().get("basicMovementController")));
    }
}
