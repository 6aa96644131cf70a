/*
 * Drives a scripted game to check the venom chain from the first dose to the cure. envenom summons
 * a Slitherwing that targets the victim, ticks until the victim's stored strength changes, then
 * removes the dragon. Each test then reads or overwrites the venom values kept under the four
 * persistent-data keys and asserts on the journal lines that run returns, such as effect, damage,
 * death, sound and use results. Setting progress directly jumps to later phases: 71999 puts a
 * victim one tick short of 72000, the full effect. Every test calls start before summoning or
 * running anything.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * J7, J8, J10: the Slitherwing venom chain. A Slitherwing's slime envenoms its victim, the venom progresses every tick
 * (stronger effects with the phase, death or a freeze at the full effect), and the Antidote cures it, drunk or given.
 */
class VenomAndAntidoteTest extends GameTest {
    /**
     * Persistent-data keys the venom code keeps on the victim; after a drunk cure none of the four
     * may remain, as the drinking test checks key by key.
     */
    private static final String ACTIVE = "TorroRenSlitherwingVenomActive";
    private static final String PROGRESS = "TorroRenSlitherwingVenomProgress";
    private static final String STRENGTH = "TorroRenSlitherwingVenomStrength";
    private static final String FROZEN = "TorroRenSlitherwingVenomFrozen";
    /**
     * Ids of the venom effect and the antidote item, as they appear in effect lines and in give
     * and use commands.
     */
    private static final String VENOM = "noones_better_httyd_dragons:slitherwing_venom";
    private static final String ANTIDOTE = "noones_better_httyd_dragons:antidote";

    @Test
    void j10VenomProgressesEveryTickAndItsEffectsGrowWithThePhase() throws Exception {
        start(NO_WILD);
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 5 64 0");
        envenom(zombie);
        CompoundTag venom = zombie.getPersistentData();
        // Progress counts one per tick: after 40 ticks it must have risen by exactly 40.
        int progress = venom.m_128451_(PROGRESS);
        run("tick 40");
        assertEquals(progress + 40, venom.m_128451_(PROGRESS));

        // 36000 is half of the 72000 full effect, so the next 40 ticks show the half-phase
        // effects: venom amp 3, slowness amp 2, weakness amp 1 and nausea amp 0, but no mining
        // fatigue yet.
        venom.m_128405_(PROGRESS, 36000);
        List<String> half = run("tick 40");
        // Only the prefix and the amplifier are matched, so the venom effect's duration is not
        // pinned here.
        assertTrue(half.stream().anyMatch(line -> line.startsWith("effect " + zombie.describe() + " " + VENOM) && line.endsWith("t amp 3")),
                () -> shown(half));
        assertShown(half, "effect " + zombie.describe() + " minecraft:slowness 90t amp 2",
                "effect " + zombie.describe() + " minecraft:weakness 90t amp 1",
                "effect " + zombie.describe() + " minecraft:nausea 120t amp 0");
        assertNotShown(half, "effect " + zombie.describe() + " minecraft:mining_fatigue");
        // At 50000 progress, mining fatigue amp 1 joins the effects.
        venom.m_128405_(PROGRESS, 50000);
        assertShown(run("tick 40"), "effect " + zombie.describe() + " minecraft:mining_fatigue 95t amp 1");

        // at the full effect a mob dies of it
        venom.m_128405_(PROGRESS, 71999);
        // One tick takes 71999 to the full 72000, where the mob takes 10000 magic damage and dies.
        List<String> full = run("tick 1");
        assertShown(full, "damage " + zombie.describe() + " 10000 from magic (health 0/20)", "death " + zombie.describe());
    }

    @Test
    void j7DrinkingTheAntidoteCuresYourOwnVenomAndSpendsOne() throws Exception {
        start(NO_WILD);
        envenom(player);
        // Jumping to 50000 gives the player the later-phase effects, so at least five must be
        // active after 40 ticks.
        player.getPersistentData().m_128405_(PROGRESS, 50000);
        run("tick 40");
        assertTrue(player.getActiveEffects().size() >= 5, player.getActiveEffects()::toString);
        // The use returns CONSUME and starts drinking; the stack still reads 2 because nothing is
        // spent until the drink ends.
        assertEquals("use: CONSUME, main hand: 2 " + ANTIDOTE, run("give " + ANTIDOTE + " 2", "use").get(1));
        // After 31 ticks the venom is still active; the 32nd tick cures it, removes the four keys,
        // clears every effect, spends one antidote and plays a sound.
        run("tick 31");
        assertTrue(player.getPersistentData().m_128471_(ACTIVE), "still drinking");
        List<String> cured = run("tick 1");
        for (String key : List.of(ACTIVE, PROGRESS, STRENGTH, FROZEN)) {
            assertFalse(player.getPersistentData().m_128441_(key), key);
        }
        assertEquals(List.of(), player.getActiveEffects());
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).getCount());
        assertTrue(cured.stream().anyMatch(line -> line.startsWith("sound ")), () -> shown(cured));
        // the venom stays cured
        run("tick 40");
        assertFalse(player.getPersistentData().m_128441_(ACTIVE));
    }

    @Test
    void j7DrinkingWithNoVenomDoesNothing() throws Exception {
        start(NO_WILD);
        // With no venom the use is refused with PASS, so no drinking starts and the single
        // antidote stays.
        assertEquals("use: PASS, main hand: 1 " + ANTIDOTE, run("give " + ANTIDOTE, "use").get(1));
        run("tick 40");
        assertFalse(player.isUsingItem());
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void j8UsingTheAntidoteOnAnotherMobCuresItAndSpendsOne() throws Exception {
        start(NO_WILD);
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 5 64 0");
        envenom(zombie);
        // Used on another entity, the cure is immediate: one of the three antidotes is spent, and
        // the zombie's venom key and effects are gone.
        List<String> out = run("give " + ANTIDOTE + " 3", "use on " + zombie.m_142049_());
        assertShown(out, "use on " + zombie.describe() + ": CONSUME, main hand: 2 " + ANTIDOTE);
        assertFalse(zombie.getPersistentData().m_128441_(ACTIVE));
        assertEquals(List.of(), zombie.getActiveEffects());
        // A second use on the cured zombie passes and spends nothing, leaving 2.
        assertShown(run("use on " + zombie.m_142049_()), "use on " + zombie.describe() + ": PASS, main hand: 2 " + ANTIDOTE);
    }

    @Test
    void creativePlayersSpendNoAntidote() throws Exception {
        start(NO_WILD);
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 5 64 0");
        envenom(zombie);
        envenom(player);
        run("gamemode creative", "give " + ANTIDOTE);
        // In creative mode neither the use on the zombie nor the 32-tick drink lowers the count
        // from 1.
        assertShown(run("use on " + zombie.m_142049_()), "use on " + zombie.describe() + ": CONSUME, main hand: 1 " + ANTIDOTE);
        run("use", "tick 32");
        assertFalse(player.getPersistentData().m_128441_(ACTIVE));
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void fullVenomKillsASinglePlayerButHoldsAServerPlayerForTheAntidote() throws Exception {
        start(NO_WILD);
        // single player: the player dies once, and the respawned player carries no venom
        envenom(player);
        // One tick short of full; three ticks leave room to show that the respawned player does
        // not die a second time.
        player.getPersistentData().m_128405_(PROGRESS, 71999);
        List<String> out = run("tick 3");
        assertEquals(1, out.stream().filter(line -> line.equals("death " + player.describe())).count(), () -> shown(out));
        assertFalse(player.getPersistentData().m_128441_(ACTIVE));

        // a server's player is frozen at the full effect instead, until an Antidote
        server.setSingleplayer(false);
        envenom(player);
        player.getPersistentData().m_128405_(PROGRESS, 71999);
        // A sideways push is given so the later check can show that the freeze cancels it, with
        // horizontal speed reading zero.
        player.m_20256_(new Vec3(0.3D, 0.0D, 0.3D));
        List<String> frozen = run("tick 20");
        assertNotShown(frozen, "death ");
        assertTrue(player.getPersistentData().m_128471_(FROZEN));
        // Progress stops at 72000 instead of running past it while the player is frozen.
        assertEquals(72000, player.getPersistentData().m_128451_(PROGRESS));
        assertShown(frozen, "effect " + player.describe() + " minecraft:glowing 80t amp 0",
                "effect " + player.describe() + " minecraft:slowness 80t amp 10",
                "effect " + player.describe() + " " + VENOM + " 120t amp 6");
        assertEquals(0.0D, player.m_20184_().m_165925_(), 1.0E-9);
        // A drunk antidote ends the freeze and clears glowing, slowness and venom alike.
        run("give " + ANTIDOTE, "use", "tick 32");
        assertFalse(player.getPersistentData().m_128441_(FROZEN));
        assertEquals(List.of(), player.getActiveEffects());
    }

    @Test
    void alwaysAllowDeathByVenomFromTheServerConfigKillsServerPlayersToo() throws Exception {
        // The extra start line sets this option, which makes a server player die at the full
        // effect as a mob does.
        start(NO_WILD, "always_allow_death_by_venom = true");
        server.setSingleplayer(false);
        envenom(player);
        player.getPersistentData().m_128405_(PROGRESS, 71999);
        List<String> out = run("tick 1");
        assertTrue(out.contains("death " + player.describe()), () -> shown(out));
    }

    @Test
    void anotherDoseRaisesStrengthUpToSixAndKeepsTheTimer() throws Exception {
        start(NO_WILD);
        LivingEntity zombie = (LivingEntity) summon("minecraft:zombie 5 64 0");
        zombie.setMaxHealth(500.0F);
        envenom(zombie);
        CompoundTag venom = zombie.getPersistentData();
        // Each dose adds 2 strength: 2 after the first, 4 after the second, and after two more it
        // stays at the cap of 6 rather than 8.
        assertEquals(2, venom.m_128451_(STRENGTH));
        run("tick 100");
        int progress = venom.m_128451_(PROGRESS);
        envenom(zombie);
        assertEquals(4, venom.m_128451_(STRENGTH));
        // Another dose does not reset the timer; progress can only have grown during envenom's own
        // ticks.
        assertTrue(venom.m_128451_(PROGRESS) >= progress, "the timer is kept");
        envenom(zombie);
        envenom(zombie);
        assertEquals(6, venom.m_128451_(STRENGTH));
    }

    /**
     * Summons through the example; a dragon is made "loyal": with no owner that personality gives no effects, so the
     * journal shows the abilities alone whatever trait the random UUID would pick.
     */
    @Override
    protected Entity summon(String arguments) {
        Entity entity = super.summon(arguments);
        if (entity instanceof ADragonBase) entity.getPersistentData().m_128359_("NoonesBetterDragonPersonality", "loyal");
        return entity;
    }

    /** an unridden Slitherwing 10 blocks away shoots the victim once with its acid slime, then is sent away */
    private void envenom(Entity victim) {
        // The strength before the shot is kept so the loop below can stop as soon as the slime
        // raises it.
        int strength = victim.getPersistentData().m_128451_(STRENGTH);
        // The Slitherwing is placed 10 blocks further along z from the victim, at height 64, from
        // the victim's truncated coordinates.
        Mob slitherwing = (Mob) summon("isleofberk:triple_stryke slitherwing " + (int) victim.m_20185_() + " 64 " + ((int) victim.m_20189_() + 10));
        // The player is named by the word player in the target command, any other victim by its
        // id.
        run("target " + slitherwing.m_142049_() + " " + (victim == player ? "player" : String.valueOf(victim.m_142049_())));
        // Up to 60 single ticks wait for the hit; if none lands, the final assertion fails.
        for (int i = 0; i < 60 && victim.getPersistentData().m_128451_(STRENGTH) == strength; i++) {
            run("tick 1");
        }
        // Clearing the target and removing the dragon stops further shots; the extra tick lets the
        // removal take effect before the check.
        slitherwing.m_6710_(null);
        slitherwing.m_146870_();
        run("tick 1");
        assertTrue(victim.getPersistentData().m_128471_(ACTIVE), "the slime envenomed " + victim.describe());
    }
}
