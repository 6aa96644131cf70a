/*
 * Gives each dragon one of six personality traits and turns that trait into periodic status
 * effects, defence of its owner, and flee or fight decisions. The trait comes from a weighted roll
 * derived from the entity's UUID hash and its ecology kind, and is stored by id in the entity's
 * persistent data so later reads reuse it. tickPersonality runs the per-trait handlers server-side
 * once every 40 ticks per dragon, and onLivingAttacked rallies the attacked player's tamed
 * dragons. The remaining public methods expose the trait as a label, colour, tooltip, speed factor
 * or decision for other behaviour code, and non-dragons always read as LOYAL.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DragonPersonalityBehavior {

    /**
     * Persistent-data key holding the trait id; renaming it leaves existing dragons without a
     * stored value, so they are rolled again.
     */
    private static final String PERSONALITY_TAG = "NoonesBetterDragonPersonality";
    /**
     * The handlers apply effects lasting 70 to 90 ticks, longer than this interval, so each effect
     * is refreshed before it runs out.
     */
    private static final int PERSONALITY_TICK_INTERVAL = 40;
    /**
     * Compared with the squared dragon-to-owner distance so no square root is needed; 100 means
     * within 10 blocks.
     */
    private static final double OWNER_NEAR_DISTANCE_SQR = 10.0D * 10.0D;

    private DragonPersonalityBehavior() {
    }

    /**
     * Writes a trait at most once per dragon: an existing entry is left untouched, and non-dragons
     * get nothing stored.
     */
    public static void ensurePersonality(Entity dragon) {
        if (!DragonEcologyBehavior.isDragon(dragon)) {
            return;
        }

        CompoundTag data = dragon.getPersistentData();
        if (data.m_128441_(PERSONALITY_TAG)) {
            return;
        }

        data.m_128359_(PERSONALITY_TAG, choosePersonality(dragon).id);
    }

    /**
     * Non-dragons get LOYAL without their data being touched; for dragons a trait is stored first
     * if needed, and an unrecognised stored id also maps to LOYAL through fromId.
     */
    public static Trait personalityOf(Entity dragon) {
        if (!DragonEcologyBehavior.isDragon(dragon)) {
            return Trait.LOYAL;
        }

        ensurePersonality(dragon);
        return Trait.fromId(dragon.getPersistentData().m_128461_(PERSONALITY_TAG));
    }

    public static String personalityLabel(Entity dragon) {
        return personalityOf(dragon).label;
    }

    public static int personalityColor(Entity dragon) {
        return personalityOf(dragon).color;
    }

    /**
     * Builds a fixed three-line tooltip per trait (name, buffs, weakness); the switch expression
     * must stay exhaustive, so a new Trait needs a case here.
     */
    public static List<Component> personalityTooltip(Entity dragon) {
        Trait trait = personalityOf(dragon);
        return switch (trait) {
            case LOYAL -> List.of(
                    new TextComponent("Personality: Loyal"),
                    new TextComponent("Buffs: resistance near owner, protects rider, steady command response."),
                    new TextComponent("Weakness: stressed when separated, less independent in combat."));
            case AGGRESSIVE -> List.of(
                    new TextComponent("Personality: Aggressive"),
                    new TextComponent("Buffs: strength in combat, stronger rage when badly hurt."),
                    new TextComponent("Weakness: harder to control and more likely to start fights."));
            case PLAYFUL -> List.of(
                    new TextComponent("Personality: Playful"),
                    new TextComponent("Buffs: movement speed, better roaming energy, quick bonding feel."),
                    new TextComponent("Weakness: can get distracted and may flee if alone."));
            case TIMID -> List.of(
                    new TextComponent("Personality: Timid"),
                    new TextComponent("Buffs: safer behavior, out-of-combat regeneration when hurt."),
                    new TextComponent("Weakness: may flee when attacked and enters combat slowly."));
            case PROTECTIVE -> List.of(
                    new TextComponent("Personality: Protective"),
                    new TextComponent("Buffs: resistance, shields nearby owner, defends babies and allies."),
                    new TextComponent("Weakness: prioritizes defense over chasing enemies."));
            case WILD -> List.of(
                    new TextComponent("Personality: Wild"),
                    new TextComponent("Buffs: faster movement, stronger unmounted survival and combat."),
                    new TextComponent("Weakness: independent and harder to manage early on."));
        };
    }

    public static void tickPersonality(LivingEntity dragon) {
        if (dragon.f_19853_.f_46443_ || !DragonEcologyBehavior.isDragon(dragon)) {
            return;
        }

        // A trait is stored here even on ticks outside this dragon's slot, so new dragons get one
        // before their first handler run.
        ensurePersonality(dragon);
        // Spread the work of different dragons over different ticks of the interval.
        if ((dragon.f_19797_ % PERSONALITY_TICK_INTERVAL) != Math.abs(dragon.m_142081_().hashCode()) % PERSONALITY_TICK_INTERVAL) {
            return;
        }

        Trait trait = personalityOf(dragon);
        LivingEntity owner = ownerOf(dragon);
        // nearOwner is false whenever ownerOf finds no player, so the LOYAL and PROTECTIVE owner
        // bonuses need the owner in the same level and within 10 blocks.
        boolean nearOwner = owner != null && dragon.m_20280_(owner) <= OWNER_NEAR_DISTANCE_SQR;
        // Only a Mob can count as in combat; its m_5448_ result must exist and pass m_6084_.
        boolean inCombat = dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_();

        switch (trait) {
            case LOYAL -> tickLoyal(dragon, owner, nearOwner);
            case AGGRESSIVE -> tickAggressive(dragon, inCombat);
            case PLAYFUL -> tickPlayful(dragon, inCombat);
            case TIMID -> tickTimid(dragon, inCombat);
            case PROTECTIVE -> tickProtective(dragon, owner, nearOwner);
            case WILD -> tickWild(dragon, inCombat);
        }
    }

    /**
     * Acts only when the attacker is a LivingEntity passing m_6084_. Candidates are tamed dragon
     * Mobs in a box grown by 30, 14 and 30 around the victim whose owner UUID equals the victim's
     * UUID, so the victim must be their owner for anything to happen.
     */
    public static void onLivingAttacked(LivingEntity victim, Entity attacker) {
        if (victim == null || victim.f_19853_.f_46443_ || !(attacker instanceof LivingEntity livingAttacker) || !livingAttacker.m_6084_()) {
            return;
        }

        AABB area = victim.m_142469_().m_82377_(30.0D, 14.0D, 30.0D);
        for (Mob dragon : victim.f_19853_.m_6443_(Mob.class, area, candidate -> candidate.m_6084_()
                && DragonEcologyBehavior.isDragon(candidate)
                && candidate instanceof TamableAnimal tameable
                && tameable.m_21824_()
                && victim.m_142081_().equals(tameable.m_142504_()))) {
            Trait trait = personalityOf(dragon);
            // PLAYFUL, TIMID and WILD dragons ignore the attack on their owner.
            if (trait != Trait.LOYAL && trait != Trait.PROTECTIVE && trait != Trait.AGGRESSIVE) {
                continue;
            }

            // The attacker goes to m_6710_ and then to the m_21573_ object with speed factor 1.28
            // for AGGRESSIVE and 1.12 otherwise.
            dragon.m_6710_(livingAttacker);
            dragon.m_21573_().m_5624_(livingAttacker, trait == Trait.AGGRESSIVE ? 1.28D : 1.12D);
            // LOYAL and PROTECTIVE dragons also give their owner an 80-tick effect.
            if (trait == Trait.PROTECTIVE || trait == Trait.LOYAL) {
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 0, true, false, true));
            }
            // Particles can only be sent through a ServerLevel; the burst is raised by 55% of the
            // dragon's m_20206_ value.
            if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
                Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.55D, 0.0D);
                serverLevel.m_8767_(ParticleTypes.f_123792_, center.f_82479_, center.f_82480_, center.f_82481_, 5, 0.28D, 0.18D, 0.28D, 0.0D);
            }
        }
    }

    /**
     * Protected family, PROTECTIVE, AGGRESSIVE and WILD never flee. TIMID flees when it has no
     * group, and with a group two times in three (nextInt(3) != 0). PLAYFUL flees only without a
     * group, one time in five. LOYAL falls through to the last line and never flees.
     */
    public static boolean shouldFleeFromAttack(LivingEntity dragon, boolean hasGroup, boolean protectedFamily) {
        Trait trait = personalityOf(dragon);
        if (protectedFamily || trait == Trait.PROTECTIVE || trait == Trait.AGGRESSIVE || trait == Trait.WILD) {
            return false;
        }
        if (trait == Trait.TIMID) {
            return !hasGroup || dragon.f_19853_.f_46441_.nextInt(3) != 0;
        }
        return trait == Trait.PLAYFUL && !hasGroup && dragon.f_19853_.f_46441_.nextInt(5) == 0;
    }

    /**
     * Returns true outright when the victim fought back or family is protected. Otherwise LOYAL
     * fights only with a group; AGGRESSIVE, PROTECTIVE and WILD always fight; PLAYFUL fights with
     * a group two times in three; TIMID fights with a group one time in five; neither fights
     * alone.
     */
    public static boolean shouldFightWithGroup(LivingEntity dragon, boolean hasGroup, boolean protectedFamily, boolean victimFought) {
        if (victimFought || protectedFamily) {
            return true;
        }

        return switch (personalityOf(dragon)) {
            case LOYAL -> hasGroup;
            case AGGRESSIVE, PROTECTIVE, WILD -> true;
            case PLAYFUL -> hasGroup && dragon.f_19853_.f_46441_.nextInt(3) != 0;
            case TIMID -> hasGroup && dragon.f_19853_.f_46441_.nextInt(5) == 0;
        };
    }

    /**
     * Speed factor by trait; PROTECTIVE is the only value below 1.0, and LOYAL leaves speed
     * unchanged.
     */
    public static double movementSpeedMultiplier(Entity dragon) {
        return switch (personalityOf(dragon)) {
            case PLAYFUL -> 1.08D;
            case WILD -> 1.12D;
            case AGGRESSIVE -> 1.04D;
            case TIMID -> 1.03D;
            case PROTECTIVE -> 0.98D;
            case LOYAL -> 1.0D;
        };
    }

    public static boolean prefersAirRoam(Entity dragon) {
        Trait trait = personalityOf(dragon);
        return trait == Trait.PLAYFUL || trait == Trait.WILD;
    }

    /**
     * Does nothing away from the owner. Near the owner it refreshes a 90-tick effect and adds a
     * 70-tick one while m_21223_ is under 55% of m_21233_, e.g. below 55 when m_21233_ is 100.
     */
    private static void tickLoyal(LivingEntity dragon, LivingEntity owner, boolean nearOwner) {
        if (!nearOwner) {
            return;
        }
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 90, 0, true, false, true));
        if (owner != null && dragon.m_21223_() < dragon.m_21233_() * 0.55F) {
            dragon.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 70, 0, true, false, true));
        }
    }

    /**
     * Nothing happens outside combat; in combat the amplifier rises from 0 to 1 once m_21223_
     * drops under 35% of m_21233_, e.g. 30 against 100 gives amplifier 1.
     */
    private static void tickAggressive(LivingEntity dragon, boolean inCombat) {
        if (!inCombat) {
            return;
        }
        int amplifier = dragon.m_21223_() < dragon.m_21233_() * 0.35F ? 1 : 0;
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 90, amplifier, true, false, true));
    }

    /**
     * The effect applies on every update, in or out of combat; particles appear only out of combat
     * and only on a 1-in-5 roll of the level's random.
     */
    private static void tickPlayful(LivingEntity dragon, boolean inCombat) {
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 90, 0, true, false, true));
        if (!inCombat && dragon.f_19853_ instanceof ServerLevel serverLevel && dragon.f_19853_.f_46441_.nextInt(5) == 0) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.48D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.24D, 0.14D, 0.24D, 0.0D);
        }
    }

    /**
     * Adds a 90-tick effect only out of combat and only while m_21223_ is below m_21233_, so a
     * dragon at full value gets nothing.
     */
    private static void tickTimid(LivingEntity dragon, boolean inCombat) {
        if (!inCombat && dragon.m_21223_() < dragon.m_21233_()) {
            dragon.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 90, 0, true, false, true));
        }
    }

    /**
     * The dragon's own effect is refreshed on every update whatever the owner's position; the
     * owner's shorter 70-tick copy needs the owner within 10 blocks.
     */
    private static void tickProtective(LivingEntity dragon, LivingEntity owner, boolean nearOwner) {
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 90, 0, true, false, true));
        if (nearOwner && owner != null) {
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 70, 0, true, false, true));
        }
    }

    /**
     * The first effect needs m_146895_ to return null and the second needs combat, so both can
     * apply on the same update.
     */
    private static void tickWild(LivingEntity dragon, boolean inCombat) {
        if (dragon.m_146895_() == null) {
            dragon.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 90, 0, true, false, true));
        }
        if (inCombat) {
            dragon.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 90, 0, true, false, true));
        }
    }

    /**
     * Searches only the players of the dragon's current level by UUID; an untamed dragon, a null
     * owner id or an owner absent from that level gives null.
     */
    private static LivingEntity ownerOf(LivingEntity dragon) {
        if (!(dragon instanceof TamableAnimal tameable) || !tameable.m_21824_()) {
            return null;
        }

        UUID ownerId = tameable.m_142504_();
        if (ownerId == null) {
            return null;
        }

        for (Player player : dragon.f_19853_.m_6907_()) {
            if (ownerId.equals(player.m_142081_())) {
                return player;
            }
        }
        return null;
    }

    /**
     * The roll is deterministic: the UUID hash XOR the kind hash, reduced with floorMod into 0..99
     * so a negative value still lands in range. The same dragon with the same kind always gets the
     * same trait, and the kind lists are checked in the order timid-leaning, social, predator.
     */
    private static Trait choosePersonality(Entity dragon) {
        String kind = DragonEcologyBehavior.kindOf(dragon);
        int roll = Math.floorMod(dragon.m_142081_().hashCode() ^ kind.hashCode(), 100);
        if (isTimidLeaningKind(kind)) {
            return weighted(roll, 22, 16, 16, 34, 10, 2);
        }
        if (isSocialKind(kind)) {
            return weighted(roll, 30, 10, 26, 10, 20, 4);
        }
        if (isPredatorKind(kind)) {
            return weighted(roll, 16, 30, 10, 6, 20, 18);
        }
        // Kinds named in none of the three lists use these default weights.
        return weighted(roll, 24, 14, 22, 14, 18, 8);
    }

    /**
     * Walks cumulative thresholds in trait order; each weight set passed here sums to 100, so the
     * buckets cover 0..99. With the default weights 24, 14, 22, 14, 18, 8, roll 45 fails 24 and 38
     * and passes 60, giving PLAYFUL, and any roll of 92 or more gives WILD.
     */
    private static Trait weighted(int roll, int loyal, int aggressive, int playful, int timid, int protective, int wild) {
        int cursor = loyal;
        if (roll < cursor) {
            return Trait.LOYAL;
        }
        cursor += aggressive;
        if (roll < cursor) {
            return Trait.AGGRESSIVE;
        }
        cursor += playful;
        if (roll < cursor) {
            return Trait.PLAYFUL;
        }
        cursor += timid;
        if (roll < cursor) {
            return Trait.TIMID;
        }
        cursor += protective;
        if (roll < cursor) {
            return Trait.PROTECTIVE;
        }
        return Trait.WILD;
    }

    /**
     * Matches exact strings only, so kind values must match these spellings.
     */
    private static boolean isSocialKind(String kind) {
        return switch (kind) {
            case "deadly_nadder", "gronckle", "dramillion", "night_terror", "terrible_terror", "smokebreath",
                    "fireworm", "speed_stinger", "stinger", "speed_stinger_leader", "speed_stryke", "wolf_fang",
                    "changewing", "singetail", "scauldron", "shockjaw" -> true;
            default -> false;
        };
    }

    private static boolean isPredatorKind(String kind) {
        return switch (kind) {
            case "deathgripper", "triple_stryke", "slitherwing", "skrill", "night_fury", "snow_wraith", "stormcutter",
                    "monstrous_nightmare", "screaming_death", "whispering_death", "razorwhip", "skrillknapper", "purple_death" -> true;
            default -> false;
        };
    }

    private static boolean isTimidLeaningKind(String kind) {
        return switch (kind) {
            case "sandwraith", "hobblegrunt", "prickleboggle", "scuttleclaw", "pygmy_death", "flightmare" -> true;
            default -> false;
        };
    }

    /**
     * Each trait carries the id written to persistent data, a display label and the colour
     * returned by personalityColor.
     */
    public enum Trait {
        LOYAL("loyal", "Loyal", 0x66CCFF),
        AGGRESSIVE("aggressive", "Aggressive", 0xFF5555),
        PLAYFUL("playful", "Playful", 0xFFCC55),
        TIMID("timid", "Timid", 0xAAEECC),
        PROTECTIVE("protective", "Protective", 0x88AAFF),
        WILD("wild", "Wild", 0x77DD66);

        private final String id;
        private final String label;
        private final int color;

        Trait(String id, String label, int color) {
            this.id = id;
            this.label = label;
            this.color = color;
        }

        /**
         * Trims and lower-cases before comparing ids; a null or unknown id maps to LOYAL rather
         * than failing.
         */
        private static Trait fromId(String id) {
            String normalized = id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
            for (Trait trait : values()) {
                if (trait.id.equals(normalized)) {
                    return trait;
                }
            }
            return LOYAL;
        }
    }
}
