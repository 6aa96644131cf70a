/*
 * Drives wild-dragon ecology on the server: gender, natural breeding with nests and eggs, family
 * following and defence, herding, rivalries, predation on other kinds' young, and territorial
 * reactions to monsters. tickEcology is the per-tick entry point; it runs each behaviour on its
 * own interval, offset by the dragon's UUID, and only when the shared DragonWildBehaviorBudget
 * grants a scan. Each behaviour queries nearby living entities, filters them by kind, age, gender
 * and wildness, then sets targets or requests navigation through the budget-gated moveTo helpers.
 * Per-dragon state such as gender and breeding cooldown lives only in each entity's persistent
 * data. Gender and egg hooks on the dragon classes are reached by reflection and skipped quietly
 * when absent.
 */
package com.torroren.ability;

import com.torroren.TorroRen;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only constants and static methods, so every piece of per-entity state is read from and
 * written to the entity's persistent data.
 */
public final class DragonEcologyBehavior {
	/**
	 * Persistent-data keys; the wild-egg keys record kind, parent UUIDs and nest position on each
	 * naturally laid egg.
	 */
	private static final String GENDER_ASSIGNED_TAG = "TorroRenGenderAssigned";
	private static final String NATURAL_BREEDING_COOLDOWN_TAG = "TorroRenNaturalBreedingCooldown";
	private static final String WILD_EGG_TAG = "TorroRenWildEgg";
	private static final String WILD_EGG_KIND_TAG = "TorroRenWildEggKind";
	private static final String WILD_EGG_MOTHER_TAG = "TorroRenWildEggMother";
	private static final String WILD_EGG_FATHER_TAG = "TorroRenWildEggFather";
	private static final String WILD_EGG_NEST_X_TAG = "TorroRenWildEggNestX";
	private static final String WILD_EGG_NEST_Y_TAG = "TorroRenWildEggNestY";
	private static final String WILD_EGG_NEST_Z_TAG = "TorroRenWildEggNestZ";
	/**
	 * Ticks between natural-breeding attempts for one dragon; with the 1-in-7 roll in
	 * tickNaturalBreeding, an eligible female passes the roll about once per 4200 ticks.
	 */
	private static final int NATURAL_BREEDING_CHECK_INTERVAL = 600;
	/**
	 * Cooldown in ticks, decremented once per tick in tickEcology; 14400 ticks is 12 minutes at 20
	 * ticks per second.
	 */
	private static final int NATURAL_BREEDING_COOLDOWN = 14_400;
	/**
	 * Cap on surface columns tested by findNestSpot; rings 0 to 3 use 49 checks, so the cap is
	 * reached during ring 4.
	 */
	private static final int MAX_NEST_CANDIDATE_CHECKS = 72;
	private static final int FAMILY_SCAN_INTERVAL = 20;
	private static final int SOCIAL_SCAN_INTERVAL = 55;
	private static final int RIVAL_SCAN_INTERVAL = 70;
	private static final int TERRITORY_SCAN_INTERVAL = 80;
	private static final int BABY_PREDATION_SCAN_INTERVAL = 95;
	/**
	 * Squared distances, compared against squared entity distances to avoid square roots: 100 is
	 * 10 blocks, 49 is 7, 144 is 12, 784 is 28 and 1156 is 34.
	 */
	private static final double BABY_FOLLOW_PARENT_DISTANCE_SQR = 100.0;
	private static final double PARENT_FOLLOW_BABY_DISTANCE_SQR = 49.0;
	private static final double FATHER_FOLLOW_FAMILY_DISTANCE_SQR = 144.0;
	private static final double PARENT_RETURN_DISTANCE_SQR = 784.0;
	private static final double THREAT_TOO_FAR_FROM_BABY_SQR = 1_156.0;

	/**
	 * Compared against a trimmed, lower-cased variant name, so entries must stay lower case.
	 */
	private static final List<String> SPEED_STRYKE_VARIANTS = List.of(
			"albino_speed_stryke",
			"blood_stalker",
			"bush",
			"colelure",
			"coleure",
			"conlectus",
			"cotton_candy",
			"four_oh_four",
			"gelu",
			"gingerbun",
			"melanistic_speed_stryke",
			"scorpion",
			"silex",
			"soulrunner",
			"speed_stryke",
			"white_stripes");

	private DragonEcologyBehavior() {
	}

	/**
	 * Assigns gender once per entity; the persistent flag stops later ticks from overwriting a
	 * toggled or stored value.
	 */
	public static void ensureGender(final Entity entity) {
		if (!isDragon(entity)) {
			return;
		}

		final var data = entity.getPersistentData();

		if (data.m_128471_(GENDER_ASSIGNED_TAG)) {
			return;
		}

		// Falls back on UUID parity, so an entity whose setter is missing still reports the same
		// gender through isMale.
		final var male = deterministicMale(entity);

		setMale(entity, male);
		data.m_128379_(GENDER_ASSIGNED_TAG, true);
	}

	/**
	 * Prefers the dragon's own isDragonMale value; when that method is missing or returns a
	 * non-Boolean, the UUID parity answer is used instead.
	 */
	public static boolean isMale(final Entity entity) {
		if (!isDragon(entity)) {
			return deterministicMale(entity);
		}

		final var reflected = readMaleFlag(entity);

		return reflected != null ? reflected : deterministicMale(entity);
	}

	public static String genderLabel(final Entity entity) {
		return isMale(entity) ? "Male" : "Female";
	}

	public static String genderSymbol(final Entity entity) {
		return isMale(entity) ? "♂" : "♀";
	}

	/**
	 * ensureGender runs first so the initial assignment cannot later replace the toggled value;
	 * the flag is set again so the toggle counts as an assignment.
	 */
	public static boolean toggleGender(final Entity entity) {
		ensureGender(entity);

		final var male = !isMale(entity);

		setMale(entity, male);

		if (entity != null) {
			entity.getPersistentData().m_128379_(GENDER_ASSIGNED_TAG, true);
		}

		return male;
	}

	public static int genderColor(final Entity entity) {
		return isMale(entity) ? 0x55aaff : 0xff77cc;
	}

	/**
	 * Normalises before lookup, so " Gelu " becomes "gelu" and matches.
	 */
	public static boolean isSpeedStrykeVariant(final String variantName) {
		if (variantName == null) {
			return false;
		}

		final var normalized = variantName.trim().toLowerCase(Locale.ROOT);

		return SPEED_STRYKE_VARIANTS.contains(normalized);
	}

	/**
	 * Pairs that include a non-dragon are not restricted here; two dragons may breed only when
	 * their genders differ.
	 */
	public static boolean canBreedPair(final Entity first, final Entity second) {
		if (!isDragon(first) || !isDragon(second)) {
			return true;
		}

		return isMale(first) != isMale(second);
	}

	/**
	 * Love state is cleared on both entities before the client-side check, so the attempt is
	 * cancelled even where no effects are shown.
	 */
	public static void cancelBreedingAttempt(final Entity first, final Entity second) {
		resetLove(first);
		resetLove(second);

		if (!(first.f_19853_ instanceof ServerLevel serverLevel)) {
			return;
		}

		// Effects sit at the midpoint of the two positions, raised by 45% of the first entity's
		// height.
		final var midpoint = first.m_20182_()
				.m_82549_(second.m_20182_())
				.m_82490_(0.5)
				.m_82520_(0.0, first.m_20206_() * 0.45, 0.0);

		serverLevel.m_8767_(
				ParticleTypes.f_123762_,
				midpoint.f_82479_,
				midpoint.f_82480_,
				midpoint.f_82481_,
				10,
				0.32,
				0.18,
				0.32,
				0.02);

		serverLevel.m_6263_(
				null,
				midpoint.f_82479_,
				midpoint.f_82480_,
				midpoint.f_82481_,
				SoundEvents.f_12507_,
				SoundSource.NEUTRAL,
				0.55F,
				0.85F);
	}

	/**
	 * Only server-side dragons run; gender and cooldown update every tick, while scans run only on
	 * their phased ticks.
	 */
	public static void tickEcology(final LivingEntity entity) {
		if (entity.f_19853_.f_46443_ || !isDragon(entity)) {
			return;
		}

		ensureGender(entity);
		tickBreedingCooldown(entity);

		// Each dragon runs its scans on its own UUID-derived tick offset
		final var phase = entity.m_142081_().hashCode();

		// Example: a UUID hash of -7 gives floorMod(-7, 20) = 13, so the family scan runs on ticks
		// 13, 33, 53 and so on. When the budget refuses, that scan waits for its next phased tick.
		if (entity.f_19797_ % 20 == Math.floorMod(phase, 20) && claimExpensiveScan(entity.f_19853_)) {
			tickFamilyBehavior(entity);
		}

		if (entity.f_19797_ % SOCIAL_SCAN_INTERVAL == Math.floorMod(phase, SOCIAL_SCAN_INTERVAL) && claimExpensiveScan(entity.f_19853_)) {
			tickSocialBehavior(entity);
		}

		if (entity.f_19797_ % RIVAL_SCAN_INTERVAL == Math.floorMod(phase, RIVAL_SCAN_INTERVAL) && claimExpensiveScan(entity.f_19853_)) {
			tickRivalBehavior(entity);
		}

		if (entity.f_19797_ % TERRITORY_SCAN_INTERVAL == Math.floorMod(phase, TERRITORY_SCAN_INTERVAL) && claimExpensiveScan(entity.f_19853_)) {
			tickTerritoryBehavior(entity);
		}

		if (entity.f_19797_ % BABY_PREDATION_SCAN_INTERVAL == Math.floorMod(phase, BABY_PREDATION_SCAN_INTERVAL) && claimExpensiveScan(entity.f_19853_)) {
			tickBabyPredation(entity);
		}

		if (entity.f_19797_ % NATURAL_BREEDING_CHECK_INTERVAL == Math.floorMod(phase, NATURAL_BREEDING_CHECK_INTERVAL) && claimExpensiveScan(entity.f_19853_)) {
			tickNaturalBreeding(entity);
		}
	}

	/**
	 * Rallies adult wild dragons of the victim's kind within 28 blocks horizontally and 12
	 * vertically to target and chase the attacker. It needs a living attacker, a baby dragon
	 * victim with a known kind, and one scan from the budget.
	 */
	public static void protectYoung(final LivingEntity victim, final Entity attacker) {
		if (!(attacker instanceof LivingEntity livingAttacker)) {
			return;
		}

		if (!isBabyDragon(victim)) {
			return;
		}

		final var kind = kindOf(victim);

		if (kind.isEmpty()) {
			return;
		}

		if (!claimExpensiveScan(victim.f_19853_)) {
			return;
		}

		final var area = victim.m_142469_().m_82377_(28.0, 12.0, 28.0);
		final var guardians = victim.f_19853_.m_6443_(
				LivingEntity.class,
				area,
				candidate -> candidate != victim
						&& isDragon(candidate)
						&& !isBabyDragon(candidate)
						&& canUseWildBehavior(candidate)
						&& kind.equals(kindOf(candidate)));

		for (final var guardian : guardians) {
			if (!(guardian instanceof Mob mob)) {
				continue;
			}

			// The target is set even when the navigation budget refuses the move, so guardians
			// still aggro without moving.
			mob.m_6710_(livingAttacker);

			moveTo(mob, livingAttacker, 1.25);

			if (guardian.f_19853_ instanceof ServerLevel serverLevel) {
				final var guardianCenter = guardian.m_20182_().m_82520_(0.0, guardian.m_20206_() * 0.55, 0.0);

				serverLevel.m_8767_(
						ParticleTypes.f_123792_,
						guardianCenter.f_82479_,
						guardianCenter.f_82480_,
						guardianCenter.f_82481_,
						5,
						0.28,
						0.20,
						0.28,
						0.0);
			}
		}
	}

	/**
	 * Reports true for an adult female with a same-kind baby within 14 blocks horizontally and 7
	 * vertically. A refused scan budget also yields false, so callers cannot tell it apart from
	 * "no young nearby".
	 */
	public static boolean isFemaleGuardingYoung(final LivingEntity entity) {
		if (!isDragon(entity) || isMale(entity) || isBabyDragon(entity)) {
			return false;
		}

		final var kind = kindOf(entity);

		if (kind.isEmpty()) {
			return false;
		}

		if (!claimExpensiveScan(entity.f_19853_)) {
			return false;
		}

		final var area = entity.m_142469_().m_82377_(14.0, 7.0, 14.0);

		return !entity.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate != entity
								&& isBabyDragon(candidate)
								&& kind.equals(kindOf(candidate)))
				.isEmpty();
	}

	/**
	 * A dragon is any registered entity in the isleofberk namespace that isDragonEgg does not
	 * classify as an egg.
	 */
	public static boolean isDragon(final Entity entity) {
		final var id = entity == null
				? null
				: ForgeRegistries.ENTITIES.getKey(entity.m_6095_());

		return id != null && "isleofberk".equals(id.m_135827_()) && !isDragonEgg(entity);
	}

	public static boolean isDragonEgg(final Entity entity) {
		final var id = entity == null
				? null
				: ForgeRegistries.ENTITIES.getKey(entity.m_6095_());

		if (id == null || !"isleofberk".equals(id.m_135827_())) {
			return false;
		}

		final var path = id.m_135815_().toLowerCase(Locale.ROOT);

		// Any registry path containing "egg" counts; only when it does not is the class name
		// examined.
		if (path.endsWith("_egg") || path.contains("egg")) {
			return true;
		}

		final var className = entity.getClass().getName().toLowerCase(Locale.ROOT);

		return className.contains(".entity.eggs.") || className.endsWith("egg");
	}

	/**
	 * Makes an egg fall and rest instead of drifting. Horizontal motion is zeroed; while airborne
	 * the vertical speed is kept at or below -0.04, so an upward 0.3 becomes -0.04 while a falling
	 * -0.5 stays -0.5.
	 */
	public static void stabilizeDragonEgg(final Entity egg) {
		if (!isDragonEgg(egg)) {
			return;
		}

		egg.m_20242_(false);
		egg.f_19789_ = 0.0f;

		final var velocity = egg.m_20184_();

		final var y = egg.m_20096_() ? 0.0 : Math.min(velocity.f_82480_, -0.04);

		egg.m_20334_(0.0, y, 0.0);
		egg.f_19812_ = true;

		// Egg entities that are mobs also have navigation stopped and target cleared so they do
		// not wander off the nest.
		if (egg instanceof Mob mob) {
			mob.m_21573_().m_26573_();
			mob.m_6710_(null);
			mob.m_21561_(false);
		}
	}

	/**
	 * Returns "" for null, non-isleofberk entities and eggs, which every caller treats as "skip".
	 * Otherwise sub-species checks run in order for the base type and the first list containing
	 * the variant wins; without a match the registry path is the kind.
	 */
	public static String kindOf(final Entity entity) {
		final var id = entity == null
				? null
				: ForgeRegistries.ENTITIES.getKey(entity.m_6095_());

		if (id == null || !"isleofberk".equals(id.m_135827_()) || isDragonEgg(entity)) {
			return "";
		}

		final var base = id.m_135815_().toLowerCase(Locale.ROOT);
		// Sub-species share a base entity type and are told apart by variant name
		final var variant = DragonVariantNames.get(entity);

		if ("monstrous_nightmare".equals(base)) {
			if (ArmorwingVariants.contains(variant)) {
				return "armorwing";
			}
			if (BoneknapperVariants.contains(variant)) {
				return "boneknapper";
			}
			if (DevilishDervishVariants.contains(variant)) {
				return "devilish_dervish";
			}
			if (FirewormQueenVariants.contains(variant)) {
				return "fireworm_queen";
			}
			if (HobblegruntVariants.contains(variant)) {
				return "hobblegrunt";
			}
			if (PrickleboggleVariants.contains(variant)) {
				return "prickleboggle";
			}
			if (PygmyDeathVariants.contains(variant)) {
				return "pygmy_death";
			}
			if (SentinelVariants.contains(variant)) {
				return "sentinel";
			}
			if (SingetailVariants.contains(variant)) {
				return "singetail";
			}
			if (StormcutterVariants.contains(variant)) {
				return "stormcutter";
			}
			if (StormingNightmareVariants.contains(variant)) {
				return "storming_nightmare";
			}
			if (TimberjackVariants.contains(variant)) {
				return "timberjack";
			}
		}

		if ("light_fury".equals(base)) {
			if (ChangewingVariants.contains(variant)) {
				return "changewing";
			}
			if (DramillionVariants.contains(variant)) {
				return "dramillion";
			}
			if (SandwraithVariants.contains(variant)) {
				return "sandwraith";
			}
		}

		if ("gronckle".equals(base)) {
			if (BewilderbeastVariants.contains(variant)) {
				return "bewilderbeast";
			}
			if (CrimsonGoregutterVariants.contains(variant)) {
				return "crimson_goregutter";
			}
			if (ForeverwingVariants.contains(variant)) {
				return "foreverwing";
			}
			if (HotburpleVariants.contains(variant)) {
				return "hotburple";
			}
			if (MagmaBreatherVariants.contains(variant)) {
				return "magma_breather";
			}
			if (PurpleDeathVariants.contains(variant)) {
				return "purple_death";
			}
			if (RumblehornVariants.contains(variant)) {
				return "rumblehorn";
			}
			if (ScuttleclawVariants.contains(variant)) {
				return "scuttleclaw";
			}
			if (ThunderbottomVariants.contains(variant)) {
				return "thunderbottom";
			}
		}

		if ("deadly_nadder".equals(base)) {
			if (DeathlyGaleslashVariants.contains(variant)) {
				return "deathly_galeslash";
			}
			if (GraveknapperVariants.contains(variant)) {
				return "graveknapper";
			}
			if (HushboggleVariants.contains(variant)) {
				return "hushboggle";
			}
			if (RazorwhipVariants.contains(variant)) {
				return "razorwhip";
			}
			if (ScreamingDeathVariants.contains(variant)) {
				return "screaming_death";
			}
			if (WhisperingDeathVariants.contains(variant)) {
				return "whispering_death";
			}
		}

		if ("triple_stryke".equals(base)) {
			if (DeathgripperVariants.contains(variant)) {
				return "deathgripper";
			}
			if (FlameWhipperVariants.contains(variant)) {
				return "flame_whipper";
			}
			if (HelstrykeVariants.contains(variant)) {
				return "helstryke";
			}
		}

		if ("terrible_terror".equals(base)) {
			if (FirewormVariants.contains(variant)) {
				return "fireworm";
			}
			if (NightTerrorVariants.contains(variant)) {
				return "night_terror";
			}
			if (SmokebreathVariants.contains(variant)) {
				return "smokebreath";
			}
		}

		if ("skrill".equals(base)) {
			if (FlightmareVariants.contains(variant)) {
				return "flightmare";
			}
			if (ScauldronVariants.contains(variant)) {
				return "scauldron";
			}
			if (ShockjawVariants.contains(variant)) {
				return "shockjaw";
			}
			if (SkrillcutterVariants.contains(variant)) {
				return "skrillcutter";
			}
			if (SkrillknapperVariants.contains(variant)) {
				return "skrillknapper";
			}
		}

		if ("night_fury".equals(base)) {
			if (AlphaNightFuryVariants.contains(variant)) {
				return "alpha_night_fury";
			}
			if (SilverPhantomVariants.contains(variant)) {
				return "silver_phantom";
			}
			if (SnowWraithVariants.contains(variant)) {
				return "snow_wraith";
			}
			if (SongwingVariants.contains(variant)) {
				return "songwing";
			}
			if (WoollyHowlVariants.contains(variant)) {
				return "woolly_howl";
			}
		}

		// The alpha list is checked before the speed stryke list, so a variant present in both
		// resolves to alpha_speed_stryke.
		if ("speed_stinger".equals(base)) {
			if (AlphaSpeedStrykeVariants.contains(variant)) {
				return "alpha_speed_stryke";
			}
			if (isSpeedStrykeVariant(variant)) {
				return "speed_stryke";
			}
			if (WolfFangVariants.contains(variant)) {
				return "wolf_fang";
			}
		}

		// These two checks are not limited to one base type and run after all base-specific
		// checks.
		if (SlitherwingVariants.matches(entity)) {
			return "slitherwing";
		}
		if (SnaptrapperVariants.contains(variant)) {
			return "snaptrapper";
		}

		return base;
	}

	private static void tickBreedingCooldown(final LivingEntity entity) {
		final var data = entity.getPersistentData();
		final var cooldown = data.m_128451_(NATURAL_BREEDING_COOLDOWN_TAG);

		if (cooldown > 0) {
			data.m_128405_(NATURAL_BREEDING_COOLDOWN_TAG, cooldown - 1);
		}
	}

	/**
	 * Only a wild adult female AgeableMob off cooldown may lay. The egg is built before any blocks
	 * change, so a failed reflective call leaves the world untouched.
	 */
	private static void tickNaturalBreeding(final LivingEntity entity) {
		if (!(entity.f_19853_ instanceof ServerLevel serverLevel)) {
			return;
		}

		if (!(entity instanceof AgeableMob)
				|| isMale(entity)
				|| isBabyDragon(entity)
				|| !canUseWildBehavior(entity)
				|| entity.getPersistentData().m_128451_(NATURAL_BREEDING_COOLDOWN_TAG) > 0) {
			return;
		}

		// A 1-in-7 roll on top of the 600-tick interval keeps natural eggs rare.
		if (entity.f_19853_.f_46441_.nextInt(7) != 0) {
			return;
		}

		final var kind = kindOf(entity);

		if (kind.isEmpty()) {
			return;
		}

		final var father = findNearbyAdultMale(entity, kind);

		// Both parents must be off cooldown; the male is found within 14 by 8 blocks and must be a
		// wild adult of the same kind.
		if (father == null || father.getPersistentData().m_128451_(NATURAL_BREEDING_COOLDOWN_TAG) > 0) {
			return;
		}

		final var nestPos = findNestSpot(serverLevel, entity);

		if (nestPos == null) {
			return;
		}

		final var egg = createBreedEgg(serverLevel, entity, father);

		if (egg == null) {
			return;
		}

		prepareNaturalNest(serverLevel, nestPos);
		tagWildEgg(egg, kind, entity.m_142081_(), father.m_142081_(), nestPos);
		// Places the egg centred on the nest block, slightly above its base, facing the mother's
		// direction.
		egg.m_7678_(
				nestPos.m_123341_() + 0.5,
				nestPos.m_123342_() + 0.05,
				nestPos.m_123343_() + 0.5,
				entity.m_146908_(),
				0.0F);
		stabilizeDragonEgg(egg);

		// Cooldowns are set only when the level accepts the egg, so a rejected spawn lets both
		// parents try again on a later check.
		if (serverLevel.m_7967_(egg)) {
			entity.getPersistentData().m_128405_(NATURAL_BREEDING_COOLDOWN_TAG, NATURAL_BREEDING_COOLDOWN);
			father.getPersistentData().m_128405_(NATURAL_BREEDING_COOLDOWN_TAG, NATURAL_BREEDING_COOLDOWN);
			spawnBreedingParticles(serverLevel, entity, father, nestPos);
		}
	}

	/**
	 * Babies follow a parent, mothers stay with and defend the nearest baby, and fathers stay near
	 * both. Each branch returns, so an entity runs only one role per scan.
	 */
	private static void tickFamilyBehavior(final LivingEntity entity) {
		if (!canUseWildBehavior(entity)) {
			return;
		}

		final var kind = kindOf(entity);

		if (kind.isEmpty()) {
			return;
		}

		if (isBabyDragon(entity)) {
			if (!(entity instanceof Mob mob)) {
				return;
			}

			final var mother = findNearestAdultFemale(entity, kind, 24.0);
			final var father = findNearestAdultMale(entity, kind, 24.0);
			// The mother is preferred; the father is used only when no adult female is within
			// range. The baby moves only when more than 10 blocks away.
			final var anchor = mother != null ? mother : father;

			if (anchor != null && entity.m_20280_(anchor) > BABY_FOLLOW_PARENT_DISTANCE_SQR) {
				moveTo(mob, anchor, 1.14);
			}

			return;
		}

		if (!isMale(entity) && entity instanceof Mob mother) {
			final var baby = findNearestBaby(entity, kind, 30.0);

			if (baby == null) {
				return;
			}

			keepParentNearBaby(mother, baby, 0.98, PARENT_FOLLOW_BABY_DISTANCE_SQR);
			defendAgainstBabyThreat(mother, baby);

			// This runs only on family-scan ticks, and the 80-tick phase agrees with the 20-tick
			// one. For a hash of 93, both moduli give 13, so hearts show on ticks 13, 93, 173 and
			// so on when the budget grants the scan.
			if (entity.f_19853_ instanceof ServerLevel serverLevel
					&& entity.f_19797_ % 80 == Math.floorMod(entity.m_142081_().hashCode(), 80)) {
				final var pos = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.55, 0.0);

				serverLevel.m_8767_(
						ParticleTypes.f_123750_,
						pos.f_82479_,
						pos.f_82480_,
						pos.f_82481_,
						1,
						0.28,
						0.18,
						0.28,
						0.0);
			}

			return;
		}

		if (isMale(entity) && entity instanceof Mob father) {
			final var baby = findNearestBaby(entity, kind, 34.0);

			if (baby == null) {
				return;
			}

			// The mother is searched around the baby, not around the father, so the family anchor
			// is whichever of mother or baby the father is closer to.
			final var mother = findNearestAdultFemale(baby, kind, 28.0);
			final var anchor = mother == null ? baby : closerAnchor(entity, baby, mother);

			keepParentNearBaby(father, baby, 1.03, FATHER_FOLLOW_FAMILY_DISTANCE_SQR);

			// The father moves to the mother only when she is the closer anchor and more than 12
			// blocks away; otherwise keepParentNearBaby alone handles his movement.
			if (anchor != baby && entity.m_20280_(anchor) > FATHER_FOLLOW_FAMILY_DISTANCE_SQR) {
				moveTo(father, anchor, 1.0);
			}

			defendAgainstBabyThreat(father, baby);
		}
	}

	/**
	 * Herding for kinds with a SocialProfile: a wild adult without a target may, on a
	 * 1-in-startChance roll, move toward the group leader. For gronckles, with a chance of 3 and a
	 * close distance of 7.5, it moves only when more than 56.25 squared blocks away.
	 */
	private static void tickSocialBehavior(final LivingEntity entity) {
		if (!(entity instanceof Mob mob)) {
			return;
		}

		if (!canUseWildBehavior(entity) || isBabyDragon(entity) || mob.m_5448_() != null) {
			return;
		}

		final var profile = socialProfile(kindOf(entity));

		if (profile == null || entity.f_19853_.f_46441_.nextInt(profile.startChance) != 0) {
			return;
		}

		final var leader = findSocialLeader(entity, profile);

		if (leader == null) {
			return;
		}

		final var distanceSqr = entity.m_20280_(leader);

		if (distanceSqr > profile.closeDistance * profile.closeDistance) {
			moveTo(mob, leader, profile.speed);
			mob.m_21563_().m_24960_(leader, 25.0F, 25.0F);
		}
	}

	/**
	 * On a 1-in-4 roll, a wild dragon without a target picks the nearest wild rival-kind dragon
	 * within 26 by 12 blocks and targets and chases it.
	 */
	private static void tickRivalBehavior(final LivingEntity entity) {
		if (!(entity instanceof Mob mob)) {
			return;
		}

		if (!canUseWildBehavior(entity) || mob.m_5448_() != null || entity.f_19853_.f_46441_.nextInt(4) != 0) {
			return;
		}

		final var entityKind = kindOf(entity);

		if (!hasRivals(entityKind)) {
			return;
		}

		final var area = entity.m_142469_().m_82377_(26.0, 12.0, 26.0);
		final var rival = entity.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate != entity
								&& isDragon(candidate)
								&& canUseWildBehavior(candidate)
								&& isRival(entityKind, kindOf(candidate)))
				.stream()
				.min(Comparator.comparingDouble(entity::m_20280_))
				.orElse(null);

		if (rival != null) {
			mob.m_6710_(rival);
			moveTo(mob, rival, 1.08);
		}
	}

	/**
	 * On a 1-in-5 roll, a wild adult without a target hunts the nearest wild baby of a different
	 * kind within 22 by 10 blocks. It then calls protectYoung so the baby's own kin turn on it.
	 */
	private static void tickBabyPredation(final LivingEntity entity) {
		if (!(entity instanceof Mob mob)) {
			return;
		}

		if (!canUseWildBehavior(entity) || isBabyDragon(entity) || mob.m_5448_() != null || entity.f_19853_.f_46441_.nextInt(5) != 0) {
			return;
		}

		final var predatorKind = kindOf(entity);

		if (predatorKind.isEmpty()) {
			return;
		}

		final var area = entity.m_142469_().m_82377_(22.0, 10.0, 22.0);
		final var baby = entity.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate != entity
								&& isDragon(candidate)
								&& isBabyDragon(candidate)
								&& canUseWildBehavior(candidate)
								&& !predatorKind.equals(kindOf(candidate)))
				.stream()
				.min(Comparator.comparingDouble(entity::m_20280_))
				.orElse(null);

		if (baby == null) {
			return;
		}

		mob.m_6710_(baby);

		moveTo(mob, baby, 1.08);
		protectYoung(baby, entity);
	}

	/**
	 * Reacts to the nearest living Monster inside a box sized by personality. For radius 16 the
	 * vertical reach is 8.8; for timid radius 8 it is raised to the 5-block minimum.
	 */
	private static void tickTerritoryBehavior(final LivingEntity entity) {
		if (!(entity instanceof Mob mob)) {
			return;
		}

		if (!canUseWildBehavior(entity) || isBabyDragon(entity) || mob.m_5448_() != null) {
			return;
		}

		final var trait = DragonPersonalityBehavior.personalityOf(entity);
		final var territoryRadius = territoryRadius(trait);
		final var area = entity.m_142469_().m_82377_(territoryRadius, Math.max(5.0, territoryRadius * 0.55), territoryRadius);
		final var hostile = entity.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate instanceof Monster
								&& candidate.m_6084_()
								&& candidate != entity
								&& !candidate.m_20365_(entity))
				.stream()
				.min(Comparator.comparingDouble(entity::m_20280_))
				.orElse(null);

		if (hostile == null) {
			return;
		}

		// Timid dragons never attack; they retreat only when the hostile is within 7 blocks and
		// otherwise ignore it.
		if (trait == DragonPersonalityBehavior.Trait.TIMID) {
			if (entity.m_20280_(hostile) <= 49.0) {
				retreatFromHostile(mob, hostile);
			}

			return;
		}

		// Playful dragons skip the attack on one roll in three.
		if (trait == DragonPersonalityBehavior.Trait.PLAYFUL && entity.f_19853_.f_46441_.nextInt(3) == 0) {
			return;
		}

		mob.m_6710_(hostile);

		moveTo(mob, hostile, trait == DragonPersonalityBehavior.Trait.AGGRESSIVE ? 1.22 : 1.12);

		if (entity.f_19853_ instanceof ServerLevel serverLevel && entity.f_19853_.f_46441_.nextInt(3) == 0) {
			final var pos = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.55, 0.0);

			serverLevel.m_8767_(
					ParticleTypes.f_123792_,
					pos.f_82479_,
					pos.f_82480_,
					pos.f_82481_,
					3,
					0.22,
					0.14,
					0.22,
					0.0);
		}
	}

	private static double territoryRadius(final DragonPersonalityBehavior.Trait trait) {
		return switch (trait) {
			case AGGRESSIVE, PROTECTIVE, WILD -> 16.0;
			case PLAYFUL -> 10.0;
			case LOYAL -> 12.0;
			case TIMID -> 8.0;
		};
	}

	/**
	 * Flees 10 blocks directly away on the horizontal plane. Example: dragon at (0,64,0) and
	 * hostile at (3,64,4) give away = (-3,0,-4), normalised to (-0.6,0,-0.8), so the destination
	 * is (-6,64,-8).
	 */
	private static void retreatFromHostile(final Mob dragon, final LivingEntity hostile) {
		var away = dragon.m_20182_().m_82546_(hostile.m_20182_());

		// When both stand on the same spot, the reversed look direction is used instead.
		if (away.m_82556_() < 0.001) {
			away = dragon.m_20154_().m_82542_(-1.0, 0.0, -1.0);
		}

		away = new Vec3(away.f_82479_, 0.0, away.f_82481_);

		// A vertical-only offset flattens to zero and cannot be normalised, so the retreat is
		// abandoned.
		if (away.m_82556_() < 0.001) {
			return;
		}

		away = away.m_82541_();

		final var destination = dragon.m_20182_().m_82549_(away.m_82490_(10.0));

		dragon.m_6710_(null);

		moveTo(dragon, destination, 1.18);
	}

	/**
	 * With a live target, the parent keeps fighting unless it is over 28 blocks from the baby or
	 * the target is over 34 blocks from it. In either case it drops the target and returns;
	 * without a target it follows once beyond the given distance.
	 */
	private static void keepParentNearBaby(
			final Mob parent,
			final LivingEntity baby,
			final double speed,
			final double followDistanceSqr) {
		final var target = parent.m_5448_();

		if (target != null && target.m_6084_()) {
			if (parent.m_20280_(baby) > PARENT_RETURN_DISTANCE_SQR
					|| target.m_20280_(baby) > THREAT_TOO_FAR_FROM_BABY_SQR) {
				parent.m_6710_(null);
				moveTo(parent, baby, speed);
			}

			return;
		}

		if (parent.m_20280_(baby) > followDistanceSqr) {
			moveTo(parent, baby, speed);
		}
	}

	/**
	 * Does nothing while the parent already has a live target. Otherwise it targets the mob
	 * nearest the baby, within 16 by 8 blocks of it, whose own target is the baby.
	 */
	private static void defendAgainstBabyThreat(final Mob parent, final LivingEntity baby) {
		if (parent.m_5448_() != null && parent.m_5448_().m_6084_()) {
			return;
		}

		final var area = baby.m_142469_().m_82377_(16.0, 8.0, 16.0);
		final var threat = baby.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate instanceof Mob mob
								&& candidate != parent
								&& candidate != baby
								&& candidate.m_6084_()
								&& mob.m_5448_() == baby)
				.stream()
				.min(Comparator.comparingDouble(baby::m_20280_))
				.orElse(null);

		if (threat != null) {
			parent.m_6710_(threat);
			moveTo(parent, threat, 1.22);
		}
	}

	/**
	 * Navigation requests are gated by the level's budget; a refused claim simply leaves the
	 * current path unchanged.
	 */
	private static void moveTo(final Mob mob, final Entity target, final double speed) {
		if (DragonWildBehaviorBudget.claimNavigation(mob.f_19853_)) {
			mob.m_21573_().m_5624_(target, speed);
		}
	}

	private static void moveTo(final Mob mob, final Vec3 target, final double speed) {
		if (DragonWildBehaviorBudget.claimNavigation(mob.f_19853_)) {
			mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
		}
	}

	private static LivingEntity closerAnchor(final LivingEntity entity, final LivingEntity baby, final LivingEntity mother) {
		final var motherDistance = entity.m_20280_(mother);
		final var babyDistance = entity.m_20280_(baby);

		return motherDistance < babyDistance ? mother : baby;
	}

	/**
	 * Calls the mother's getBreedEggResult, found by walking its class hierarchy, with the father
	 * as partner. Any non-Entity result, missing method or exception yields null, which aborts
	 * natural breeding.
	 */
	private static Entity createBreedEgg(
			final ServerLevel level,
			final LivingEntity mother,
			final LivingEntity father) {
		try {
			final var method = findMethod(
					mother.getClass(),
					"getBreedEggResult",
					ServerLevel.class,
					AgeableMob.class);

			method.setAccessible(true);

			final var result = method.invoke(mother, level, father);

			if (!(result instanceof Entity egg)) {
				return null;
			}

			prepareWildEggForHatching(egg);

			return egg;
		} catch (final ReflectiveOperationException | RuntimeException exception) {
			TorroRen.LOGGER.debug(
					"Unable to create natural dragon egg for {}",
					mother.m_6095_(),
					exception);

			return null;
		}
	}

	/**
	 * Each hook is optional; missing methods are skipped, and the egg is stabilised whatever
	 * happened.
	 */
	private static void prepareWildEggForHatching(final Entity egg) {
		invokeIfPresent(egg, "setCanHatch", new Class<?>[]{boolean.class}, true);
		invokeIfPresent(egg, "m_6863_", new Class<?>[]{boolean.class}, true);
		invokeIfPresent(egg, "setTicksToHatch", new Class<?>[]{int.class}, 0);
		stabilizeDragonEgg(egg);
	}

	/**
	 * Used for mating, so the male must also be wild. The family finders below omit that check, so
	 * tamed or named adults still count as parents.
	 */
	private static LivingEntity findNearbyAdultMale(final LivingEntity female, final String kind) {
		final var area = female.m_142469_().m_82377_(14.0, 8.0, 14.0);

		return female.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate != female
								&& isDragon(candidate)
								&& !isBabyDragon(candidate)
								&& isMale(candidate)
								&& canUseWildBehavior(candidate)
								&& kind.equals(kindOf(candidate)))
				.stream()
				.min(Comparator.comparingDouble(female::m_20280_))
				.orElse(null);
	}

	private static LivingEntity findNearestAdultMale(final LivingEntity baby, final String kind, final double radius) {
		final var area = baby.m_142469_().m_82377_(radius, radius * 0.45, radius);

		return baby.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate != baby
								&& isDragon(candidate)
								&& !isBabyDragon(candidate)
								&& isMale(candidate)
								&& kind.equals(kindOf(candidate)))
				.stream()
				.min(Comparator.comparingDouble(baby::m_20280_))
				.orElse(null);
	}

	private static LivingEntity findNearestAdultFemale(final LivingEntity baby, final String kind, final double radius) {
		final var area = baby.m_142469_().m_82377_(radius, radius * 0.45, radius);

		return baby.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate != baby
								&& isDragon(candidate)
								&& !isBabyDragon(candidate)
								&& !isMale(candidate)
								&& kind.equals(kindOf(candidate)))
				.stream()
				.min(Comparator.comparingDouble(baby::m_20280_))
				.orElse(null);
	}

	/**
	 * No isDragon check is needed, because kindOf returns "" for non-dragons and callers pass a
	 * non-empty kind.
	 */
	private static LivingEntity findNearestBaby(final LivingEntity mother, final String kind, final double radius) {
		final var area = mother.m_142469_().m_82377_(radius, radius * 0.45, radius);

		return mother.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate != mother
								&& isBabyDragon(candidate)
								&& kind.equals(kindOf(candidate)))
				.stream()
				.min(Comparator.comparingDouble(mother::m_20280_))
				.orElse(null);
	}

	// Males lead first; ties are broken by UUID so every follower picks the same leader
	private static LivingEntity findSocialLeader(final LivingEntity follower, final SocialProfile profile) {
		// Sorting on !isMale puts males (false) before females. The UUID string makes the choice
		// stable, and the follower itself is excluded, so even a leading male follows another
		// male.
		final var area = follower.m_142469_().m_82377_(profile.radius, profile.verticalRadius, profile.radius);

		return follower.f_19853_
				.m_6443_(
						LivingEntity.class,
						area,
						candidate -> candidate != follower
								&& isDragon(candidate)
								&& !isBabyDragon(candidate)
								&& profile.kind.equals(kindOf(candidate))
								&& canUseWildBehavior(candidate))
				.stream()
				.min(Comparator
						.comparing((LivingEntity candidate) -> !isMale(candidate))
						.thenComparing(candidate -> candidate.m_142081_().toString()))
				.orElse(null);
	}

	private static void spawnBreedingParticles(
			final ServerLevel level,
			final LivingEntity mother,
			final LivingEntity father,
			final BlockPos nestPos) {
		final var center = new Vec3(
				nestPos.m_123341_() + 0.5,
				nestPos.m_123342_() + 0.45,
				nestPos.m_123343_() + 0.5);

		level.m_8767_(
				ParticleTypes.f_123750_,
				center.f_82479_,
				center.f_82480_,
				center.f_82481_,
				8,
				0.52,
				0.28,
				0.52,
				0.0);

		level.m_8767_(
				ParticleTypes.f_123748_,
				center.f_82479_,
				center.f_82480_,
				center.f_82481_,
				12,
				0.58,
				0.22,
				0.58,
				0.02);

		level.m_6263_(
				null,
				center.f_82479_,
				center.f_82480_,
				center.f_82481_,
				SoundEvents.f_12486_,
				SoundSource.NEUTRAL,
				0.65F,
				0.85F);
	}

	// Searches outward ring by ring for the closest flat, dry surface spot
	private static BlockPos findNestSpot(final ServerLevel level, final LivingEntity mother) {
		// Returns null when the block-search budget is refused, which aborts that breeding
		// attempt.
		if (!DragonWildBehaviorBudget.claimBlockSearch(level)) {
			return null;
		}

		final var origin = mother.m_142538_();
		var bestPos = (BlockPos) null;
		var bestScore = Double.MAX_VALUE;
		var checkedCandidates = 0;

		// Each ring includes only cells whose Chebyshev distance equals the radius: 1 cell at
		// radius 0, then 8 times the radius. The full square is looped but other cells are skipped
		// without counting.
		for (var radius = 0; radius <= 12; radius++) {
			for (var x = -radius; x <= radius; x++) {
				for (var z = -radius; z <= radius; z++) {
					if (Math.max(Math.abs(x), Math.abs(z)) != radius) {
						continue;
					}

					final var worldX = origin.m_123341_() + x;
					final var worldZ = origin.m_123343_() + z;
					final var surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX, worldZ);
					final var surface = new BlockPos(worldX, surfaceY, worldZ);
					checkedCandidates++;

					if (!isFlatNestArea(level, surface, 2)) {
						// The cap is checked here only for rejected columns; accepted ones fall
						// through and the cap is checked again after the ring.
						if (checkedCandidates >= MAX_NEST_CANDIDATE_CHECKS) {
							return bestPos;
						}
						continue;
					}

					// Score is the squared distance plus four times the height difference. A spot
					// 3 blocks east and 1 up scores 9 + 1 + 4 = 14, so level spots win over nearer
					// raised ones.
					final var score = surface.m_123331_(origin) + Math.abs(surface.m_123342_() - origin.m_123342_()) * 4.0;

					if (score < bestScore) {
						bestScore = score;
						bestPos = surface;
					}
				}
			}

			// Once a spot exists and at least rings 0 to 4 were searched, the best so far is kept
			// rather than searching further out.
			if (bestPos != null && radius >= 4) {
				return bestPos;
			}

			if (checkedCandidates >= MAX_NEST_CANDIDATE_CHECKS) {
				return bestPos;
			}
		}

		return bestPos;
	}

	/**
	 * Checks a 5 by 5 patch for the default radius of 2. Every column's surface must lie within 1
	 * block of the centre height, be fluid-free above and below, have no collision at the surface
	 * block, and have solid ground beneath.
	 */
	private static boolean isFlatNestArea(final Level level, final BlockPos center, final int radius) {
		final var centerY = center.m_123342_();

		for (var x = -radius; x <= radius; x++) {
			for (var z = -radius; z <= radius; z++) {
				final var worldX = center.m_123341_() + x;
				final var worldZ = center.m_123343_() + z;
				final var surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX, worldZ);

				if (Math.abs(surfaceY - centerY) > 1) {
					return false;
				}

				final var surface = new BlockPos(worldX, surfaceY, worldZ);
				final var ground = surface.m_7495_();

				if (!level.m_6425_(surface).m_76178_()
						|| !level.m_6425_(ground).m_76178_()
						|| !level.m_8055_(surface).m_60812_(level, surface).m_83281_()) {
					return false;
				}

				if (!isStableNestGround(level, ground)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Ground must be a non-air block with a non-empty collision shape.
	 */
	private static boolean isStableNestGround(final Level level, final BlockPos ground) {
		final var state = level.m_8055_(ground);

		if (state.m_60795_()) {
			return false;
		}

		final var collision = state.m_60812_(level, ground);

		return !collision.m_83281_();
	}

	/**
	 * Lines the ground under the 5 by 5 patch, using each column's own surface height. Columns
	 * whose surface block is not air or whose ground is not stable are left alone, and the centre
	 * under the egg is never changed.
	 */
	private static void prepareNaturalNest(final ServerLevel level, final BlockPos center) {
		for (var x = -2; x <= 2; x++) {
			for (var z = -2; z <= 2; z++) {
				final var surface = surfacePos(level, center.m_142082_(x, 0, z));
				final var ground = surface.m_7495_();

				if (!isStableNestGround(level, ground) || !level.m_8055_(surface).m_60795_()) {
					continue;
				}

				final var distance = Math.max(Math.abs(x), Math.abs(z));

				if (distance == 0) {
					continue;
				}

				// Inner ring gets a solid floor, outer corners a sparse checkered rim
				if (distance >= 2 && Math.abs(x) + Math.abs(z) > 3) {
					if ((x + z) % 2 == 0) {
						level.m_7731_(ground, Blocks.f_50599_.m_49966_(), 3);
					}
				} else {
					level.m_7731_(ground, Blocks.f_50546_.m_49966_(), 3);
				}
			}
		}

		final var center2 = new Vec3(
				center.m_123341_() + 0.5,
				center.m_123342_() + 0.15,
				center.m_123343_() + 0.5);

		level.m_8767_(
				ParticleTypes.f_123749_,
				center2.f_82479_,
				center2.f_82480_,
				center2.f_82481_,
				18,
				1.4,
				0.08,
				1.4,
				0.02);
	}

	private static BlockPos surfacePos(final Level level, final BlockPos pos) {
		final var y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());

		return new BlockPos(pos.m_123341_(), y, pos.m_123343_());
	}

	/**
	 * Records egg metadata in its persistent data: kind, both parent UUIDs and nest coordinates.
	 */
	private static void tagWildEgg(
			final Entity egg,
			final String kind,
			final UUID motherId,
			final UUID fatherId,
			final BlockPos nestPos) {
		final var data = egg.getPersistentData();

		data.m_128379_(WILD_EGG_TAG, true);
		data.m_128359_(WILD_EGG_KIND_TAG, kind);
		data.m_128362_(WILD_EGG_MOTHER_TAG, motherId);
		data.m_128362_(WILD_EGG_FATHER_TAG, fatherId);
		data.m_128405_(WILD_EGG_NEST_X_TAG, nestPos.m_123341_());
		data.m_128405_(WILD_EGG_NEST_Y_TAG, nestPos.m_123342_());
		data.m_128405_(WILD_EGG_NEST_Z_TAG, nestPos.m_123343_());
	}

	// Ridden, named, leashed, resting or tamed dragons keep out of wild behaviour
	private static boolean canUseWildBehavior(final LivingEntity entity) {
		if (!(entity instanceof Mob mob)) {
			return false;
		}

		if (entity.m_146895_() != null || entity.m_8077_() || mob.m_21523_() || DragonAmbientBehavior.isResting(entity)) {
			return false;
		}

		return !(entity instanceof TamableAnimal tameable && tameable.m_21824_());
	}

	/**
	 * Does not check isDragon; callers add that where non-dragon babies must be excluded.
	 */
	private static boolean isBabyDragon(final Entity entity) {
		return entity instanceof AgeableMob ageable && ageable.m_6162_();
	}

	/**
	 * Fields are horizontal and vertical search radius, close distance, move speed and the 1-in-N
	 * start chance. Kinds without a profile never herd.
	 */
	private static SocialProfile socialProfile(final String kind) {
		return switch (kind) {
			case "gronckle", "deadly_nadder" -> new SocialProfile(kind, 28.0, 10.0, 7.5, 0.96, 3);
			case "monstrous_nightmare", "sentinel", "wolf_fang" -> new SocialProfile(kind, 26.0, 11.0, 8.0, 1.0, 3);
			case "terrible_terror", "night_terror", "smokebreath" -> new SocialProfile(kind, 34.0, 12.0, 7.0, 1.12, 2);
			case "changewing", "singetail", "snow_wraith", "scauldron" -> new SocialProfile(kind, 22.0, 9.0, 6.5, 1.02, 4);
			case "fireworm" -> new SocialProfile(kind, 30.0, 9.0, 5.5, 1.14, 2);
			case "dramillion" -> new SocialProfile(kind, 32.0, 14.0, 8.0, 1.08, 2);
			default -> null;
		};
	}

	private static boolean hasRivals(final String kind) {
		return "night_fury".equals(kind)
				|| "skrill".equals(kind)
				|| "whispering_death".equals(kind)
				|| "screaming_death".equals(kind);
	}

	/**
	 * Rivalry is symmetric: night_fury against the three others, and each of those only against
	 * night_fury.
	 */
	private static boolean isRival(final String first, final String second) {
		return switch (first) {
			case "night_fury" -> "skrill".equals(second)
					|| "whispering_death".equals(second)
					|| "screaming_death".equals(second);
			case "skrill", "whispering_death", "screaming_death" -> "night_fury".equals(second);
			default -> false;
		};
	}

	private static boolean claimExpensiveScan(final Level level) {
		return DragonWildBehaviorBudget.claimEntityScan(level);
	}

	/**
	 * Returns null rather than throwing, so isMale can fall back to UUID parity.
	 */
	private static Boolean readMaleFlag(final Entity entity) {
		try {
			final var method = findMethod(entity.getClass(), "isDragonMale");

			method.setAccessible(true);

			final var value = method.invoke(entity);

			return value instanceof Boolean male ? male : null;
		} catch (final ReflectiveOperationException | RuntimeException ignored) {
			return null;
		}
	}

	/**
	 * A missing setter or a failed call is ignored, leaving the entity's own gender unchanged.
	 */
	private static void setMale(final Entity entity, final boolean male) {
		try {
			final var method = findMethod(entity.getClass(), "setIsDragonMale", boolean.class);

			method.setAccessible(true);
			method.invoke(entity, male);
		} catch (final ReflectiveOperationException | RuntimeException ignored) {
		}
	}

	private static void invokeIfPresent(
			final Entity entity,
			final String methodName,
			final Class<?>[] parameterTypes,
			final Object... arguments) {
		try {
			final var method = findMethod(entity.getClass(), methodName, parameterTypes);

			method.setAccessible(true);
			method.invoke(entity, arguments);
		} catch (final ReflectiveOperationException | RuntimeException ignored) {
		}
	}

	/**
	 * Tries the named method first and the second name only if that fails; if both fail, love
	 * state is left as is.
	 */
	private static void resetLove(final Entity entity) {
		try {
			final var method = findMethod(entity.getClass(), "resetLove");

			method.setAccessible(true);
			method.invoke(entity);
		} catch (final ReflectiveOperationException | RuntimeException ignored) {
			try {
				final var method = findMethod(entity.getClass(), "m_27594_");

				method.setAccessible(true);
				method.invoke(entity);
			} catch (final ReflectiveOperationException | RuntimeException ignored2) {
			}
		}
	}

	/**
	 * Gender comes from the parity of set bits in the XOR of the UUID halves: an even count is
	 * male. Null counts as male.
	 */
	private static boolean deterministicMale(final Entity entity) {
		if (entity == null) {
			return true;
		}

		final var bits = entity.m_142081_().getMostSignificantBits()
				^ entity.m_142081_().getLeastSignificantBits();

		return (Long.bitCount(bits) & 1) == 0;
	}

	/**
	 * Walks superclasses because getDeclaredMethod sees only one class's own methods, including
	 * private ones; parameter types must match exactly. Throws only after reaching the top of the
	 * hierarchy.
	 */
	private static Method findMethod(
			final Class<?> owner,
			final String name,
			final Class<?>... parameterTypes) throws NoSuchMethodException {
		var type = owner;

		while (type != null) {
			try {
				return type.getDeclaredMethod(name, parameterTypes);
			} catch (final NoSuchMethodException ignored) {
				type = type.getSuperclass();
			}
		}

		throw new NoSuchMethodException(name);
	}

	private record SocialProfile(
			String kind,
			double radius,
			double verticalRadius,
			double closeDistance,
			double speed,
			int startChance) {
	}
}
