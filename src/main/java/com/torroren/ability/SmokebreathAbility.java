/*
 * Gives one specific dragon entity type, when its variant is listed in SmokebreathVariants, two
 * server-side per-tick behaviours: a particle trail while flying and moving, and metal hoarding.
 * Hoarding counts down a per-dragon steal cooldown kept in persistent NBT. Every 10 ticks it may
 * take one metal stack from a nearby player and drop it beside the dragon. On ticks staggered by
 * the dragon's UUID, it paths the dragon toward the nearest metal item or, failing that, a metal
 * block. Metal is judged only by substrings of registry paths, and flight is read through a method
 * handle cached in a static field.
 */
package com.torroren.ability;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SmokebreathAbility {
    private static final String STEAL_COOLDOWN_TAG = "TorroRenSmokebreathStealCooldown";
    /**
     * 900 ticks is 45 seconds at 20 ticks per second, counted down by one on each call to
     * tickStealCooldown.
     */
    private static final int STEAL_COOLDOWN_TICKS = 900;
    /**
     * The item and block searches run on different periods; when both land on the same tick and an
     * item is found, the item wins.
     */
    private static final int METAL_SEARCH_INTERVAL_TICKS = 45;
    private static final int BLOCK_SEARCH_INTERVAL_TICKS = 95;

    /**
     * Looked up on the first isFlying call, then reused for every later entity whatever its class.
     */
    private static Method isFlyingMethod;

    private SmokebreathAbility() {
    }

    public static boolean isSmokebreath(Entity dragon) {
        // Both checks must pass: the entity type id, and the variant name from DragonVariantNames.
        return isTerribleTerrorBase(dragon) && SmokebreathVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void tickSmokeTrail(Entity dragon) {
        // Runs only on server levels and only on even ticks, which halves the particle rate.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || dragon.f_19797_ % 2 != 0 || !isSmokebreath(dragon) || !isFlying(dragon)) {
            return;
        }

        Vec3 movement = dragon.m_20184_();
        double speedSqr = movement.m_82556_();
        // A squared speed below 0.004 (about 0.063 blocks per tick) counts as hovering and leaves
        // no trail.
        if (speedSqr < 0.004) {
            return;
        }

        Vec3 direction = movement.m_82541_();
        // The trail point sits behind the dragon along its motion, at 85% of its width but at
        // least 0.85 blocks, and at 52% of its height.
        Vec3 trail = dragon.m_20182_()
                .m_82546_(direction.m_82490_(Math.max(0.85, dragon.m_20205_() * 0.85)))
                .m_82520_(0.0, dragon.m_20206_() * 0.52, 0.0);
        // Faster flight (squared speed above 0.12, about 0.35 blocks per tick) emits 5 and 7
        // particles instead of 3 and 5.
        int smokeCount = speedSqr > 0.12 ? 5 : 3;
        serverLevel.m_8767_(ParticleTypes.f_123755_, trail.f_82479_, trail.f_82480_, trail.f_82481_, smokeCount, 0.22, 0.14, 0.22, 0.012);
        serverLevel.m_8767_(ParticleTypes.f_123762_, trail.f_82479_, trail.f_82480_, trail.f_82481_, smokeCount + 2, 0.28, 0.16, 0.28, 0.018);
        // A third particle type appears every 6 ticks, which is every third trail call.
        if (dragon.f_19797_ % 6 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123796_, trail.f_82479_, trail.f_82480_, trail.f_82481_, 2, 0.18, 0.08, 0.18, 0.006);
        }
    }

    public static void tickMetalHoarding(LivingEntity dragon) {
        // Only server-side Mob instances are handled, since pathing needs the Mob navigator; the
        // routine also stops whenever m_146895_ returns an entity.
        if (!isSmokebreath(dragon) || !(dragon instanceof Mob mob) || dragon.f_19853_.f_46443_ || dragon.m_146895_() != null) {
            return;
        }

        // The cooldown drops on every call before the steal attempt, so a 900-tick cooldown set on
        // tick t lets stealing resume 900 calls later.
        tickStealCooldown(dragon);
        if (dragon.f_19797_ % 10 == 0) {
            // This runs every 10 ticks, and tryStealPlayerMetal adds a 1 in 6 chance, so off
            // cooldown there is about one real attempt per 60 ticks.
            tryStealPlayerMetal(dragon);
        }

        // Each dragon searches on its own tick offset derived from its UUID.
        if (dragon.f_19797_ % METAL_SEARCH_INTERVAL_TICKS == Math.abs(dragon.m_142081_().hashCode()) % METAL_SEARCH_INTERVAL_TICKS) {
            // Example: if the UUID hash modulo 45 is 7, this search runs on ticks 7, 52, 97 and so
            // on.
            ItemEntity item = findNearbyMetalItem(dragon);
            if (item != null) {
                mob.m_21573_().m_5624_(item, 1.12);
                spawnMetalInterestParticles(dragon, item.m_20182_().m_82520_(0.0, 0.2, 0.0));
                // Returning here skips the block search on the same tick, so a block target never
                // overrides a found item.
                return;
            }
        }

        if (dragon.f_19797_ % BLOCK_SEARCH_INTERVAL_TICKS == Math.abs(dragon.m_142081_().hashCode()) % BLOCK_SEARCH_INTERVAL_TICKS) {
            BlockPos metal = findNearbyMetalBlock(dragon);
            if (metal != null) {
                // Aims at the block centre, at a lower speed factor than item chasing.
                mob.m_21573_().m_26519_(metal.m_123341_() + 0.5, metal.m_123342_() + 0.5, metal.m_123343_() + 0.5, 0.92);
                spawnMetalInterestParticles(dragon, Vec3.m_82512_(metal));
            }
        }
    }

    private static void tickStealCooldown(LivingEntity dragon) {
        int cooldown = dragon.getPersistentData().m_128451_(STEAL_COOLDOWN_TAG);
        if (cooldown > 0) {
            dragon.getPersistentData().m_128405_(STEAL_COOLDOWN_TAG, cooldown - 1);
        }
    }

    private static void tryStealPlayerMetal(LivingEntity dragon) {
        // The cooldown is checked before the random roll, so the roll only happens once the
        // cooldown has run out.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || dragon.getPersistentData().m_128451_(STEAL_COOLDOWN_TAG) > 0 || dragon.m_21187_().nextInt(6) != 0) {
            return;
        }

        // Reach is 2.8 blocks horizontally and 1.6 vertically beyond the dragon's bounding box.
        AABB area = dragon.m_142469_().m_82377_(2.8, 1.6, 2.8);
        // A candidate fails if m_5833_ is true or its abilities flag f_35937_ is set, and must
        // carry metal in a hand or in the f_35975_ list.
        List<Player> players = dragon.f_19853_.m_6443_(Player.class, area, candidate ->
                !candidate.m_5833_()
                        && !candidate.m_150110_().f_35937_
                        && hasStealableMetal(candidate));
        if (players.isEmpty()) {
            return;
        }

        // One qualifying player is chosen uniformly at random.
        Player player = players.get(dragon.m_21187_().nextInt(players.size()));
        ItemStack stolen = stealMetalStack(player);
        // An empty result means nothing was taken, so no cooldown starts.
        if (stolen.m_41619_()) {
            return;
        }

        ItemEntity dropped = new ItemEntity(serverLevel, dragon.m_20185_(), dragon.m_20186_() + dragon.m_20206_() * 0.45, dragon.m_20189_(), stolen);
        dropped.m_32010_(60);
        Vec3 away = dragon.m_20182_().m_82546_(player.m_20182_());
        // Skipped when the dragon and player share a position, where the direction cannot be
        // normalised; otherwise the item is thrown away from the player at 0.18 blocks per tick,
        // with 0.12 upward.
        if (away.m_82556_() > 0.001) {
            away = away.m_82541_().m_82490_(0.18);
            dropped.m_20334_(away.f_82479_, 0.12, away.f_82481_);
        }
        serverLevel.m_7967_(dropped);
        // The cooldown is set only after a stack was actually taken and spawned.
        dragon.getPersistentData().m_128405_(STEAL_COOLDOWN_TAG, STEAL_COOLDOWN_TICKS);

        Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.45, 0.0);
        serverLevel.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.45, 0.24, 0.45, 0.04);
        serverLevel.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.32, 0.18, 0.32, 0.03);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12009_, SoundSource.HOSTILE, 0.65F, 1.45F);
    }

    private static boolean hasStealableMetal(Player player) {
        // Checks the same slots that stealMetalStack searches, so a player passes the filter only
        // if the steal would find something.
        return isMetalStack(player.m_21120_(InteractionHand.MAIN_HAND))
                || isMetalStack(player.m_21120_(InteractionHand.OFF_HAND))
                || player.m_150109_().f_35975_.stream().anyMatch(SmokebreathAbility::isMetalStack);
    }

    private static ItemStack stealMetalStack(Player player) {
        // Search order is main hand, off hand, then the f_35975_ list by index; the first metal
        // stack is taken whole and its slot emptied.
        ItemStack mainHand = player.m_21120_(InteractionHand.MAIN_HAND);
        if (isMetalStack(mainHand)) {
            // The copy is made before the slot is cleared, so the returned stack keeps its count
            // and data.
            ItemStack stolen = mainHand.m_41777_();
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            return stolen;
        }

        ItemStack offHand = player.m_21120_(InteractionHand.OFF_HAND);
        if (isMetalStack(offHand)) {
            ItemStack stolen = offHand.m_41777_();
            player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            return stolen;
        }

        for (int index = 0; index < player.m_150109_().f_35975_.size(); index++) {
            ItemStack armor = player.m_150109_().f_35975_.get(index);
            if (isMetalStack(armor)) {
                ItemStack stolen = armor.m_41777_();
                player.m_150109_().f_35975_.set(index, ItemStack.f_41583_);
                return stolen;
            }
        }

        // Reached only when no checked slot holds metal.
        return ItemStack.f_41583_;
    }

    private static ItemEntity findNearbyMetalItem(LivingEntity dragon) {
        // Looks 18 blocks horizontally and 8 vertically beyond the bounding box, keeps living item
        // entities that hold metal, and picks the nearest by squared distance, or returns null.
        AABB area = dragon.m_142469_().m_82377_(18.0, 8.0, 18.0);
        return dragon.f_19853_.m_6443_(ItemEntity.class, area, item ->
                        item.m_6084_()
                                && isMetalStack(item.m_32055_()))
                .stream()
                .min(Comparator.comparingDouble(dragon::m_20280_))
                .orElse(null);
    }

    private static BlockPos findNearbyMetalBlock(LivingEntity dragon) {
        BlockPos origin = dragon.m_142538_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Samples y offsets -4 to 5 and even x and z offsets from -12 to 12, which is 10 × 13 × 13
        // = 1690 block reads; metal at odd offsets is never seen.
        for (int y = -4; y <= 5; y++) {
            for (int x = -12; x <= 12; x += 2) {
                for (int z = -12; z <= 12; z += 2) {
                    BlockPos pos = origin.m_142082_(x, y, z);
                    BlockState state = dragon.f_19853_.m_8055_(pos);
                    if (!isMetalBlock(state)) {
                        continue;
                    }
                    double distance = pos.m_123331_(origin);
                    // The strict comparison keeps the first position found among equally distant
                    // ones.
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = pos.m_7949_();
                    }
                }
            }
        }
        return best;
    }

    private static void spawnMetalInterestParticles(LivingEntity dragon, Vec3 target) {
        // Emits only on ticks divisible by 8, so a call from a staggered search tick shows
        // particles only when that tick is also a multiple of 8.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || dragon.f_19797_ % 8 != 0) {
            return;
        }
        Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.48, 0.0);
        serverLevel.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 5, 0.28, 0.16, 0.28, 0.02);
        serverLevel.m_8767_(ParticleTypes.f_123797_, target.f_82479_, target.f_82480_, target.f_82481_, 4, 0.18, 0.12, 0.18, 0.02);
    }

    private static boolean isMetalStack(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // Items with no registry key count as not metal.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return false;
        }
        String path = itemId.m_135815_();
        // A plain substring test on the path, in any namespace: iron_sword and
        // chainmail_chestplate both match, as does any path that merely contains one of these
        // strings.
        return path.contains("iron")
                || path.contains("chainmail")
                || path.contains("anvil")
                || path.contains("metal")
                || path.contains("belzium");
    }

    private static boolean isMetalBlock(BlockState state) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId == null) {
            return false;
        }
        String path = blockId.m_135815_();
        // The same test as isMetalStack, without the chainmail term.
        return path.contains("iron")
                || path.contains("anvil")
                || path.contains("metal")
                || path.contains("belzium");
    }

    // The dragon's own isFlying method is looked up reflectively; falls back to not being on the ground.
    private static boolean isFlying(Entity dragon) {
        try {
            if (isFlyingMethod == null) {
                isFlyingMethod = dragon.getClass().getMethod("isFlying");
            }
            // A non-Boolean result, a missing method or any thrown exception all fall back to
            // treating not-on-ground as flying.
            Object value = isFlyingMethod.invoke(dragon);
            return value instanceof Boolean flying ? flying : !dragon.m_20096_();
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return !dragon.m_20096_();
        }
    }

    private static boolean isTerribleTerrorBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        // Both the namespace and the path of the type id must match; null entities and
        // unregistered types fail.
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "terrible_terror".equals(entityId.m_135815_());
    }
}
