// Stand-in for net.minecraft.world.level.Level (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Level implements BlockGetter {
    /** isClientSide */
    public boolean f_46443_;
    /** random (java.util.Random in 1.18) */
    public Random f_46441_;
    /** playSound — to all nearby players except `except` (always null here) */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getEntities — entities in box other than `except` (real: EntityGetter) */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getEntitiesOfClass (real: EntityGetter) */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** players (real: EntityGetter) */
    public List<? extends Player> m_6907_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getBlockState (real: BlockGetter) */
    public BlockState m_8055_(BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getFluidState (real: BlockGetter) */
    public FluidState m_6425_(BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getBlockEntity — null if none (real: BlockGetter) (receivers: ServerLevel) */
    public BlockEntity m_7702_(BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** clip — block ray-cast (real: BlockGetter) */
    public BlockHitResult m_45547_(ClipContext context) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setBlock (flags 3 = update+notify) (receivers: ServerLevel) */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** destroyBlock (receivers: ServerLevel) */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** addFreshEntity — spawn (receivers: ServerLevel) */
    public boolean m_7967_(Entity entity) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getGameTime */
    public long m_46467_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getDayTime */
    public long m_46468_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getGameRules (receivers: ServerLevel) */
    public GameRules m_46469_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** dimension */
    public ResourceKey<Level> m_46472_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isInWorldBounds */
    public boolean m_46739_(BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** hasChunkAt — chunk loaded (real: LevelReader) */
    public boolean m_46805_(BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isEmptyBlock — air (real: LevelReader) (receivers: ServerLevel) */
    public boolean m_46859_(BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** canSeeSky (real: BlockAndTintGetter) */
    public boolean m_45527_(BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getSeaLevel (real: LevelReader) */
    public int m_5736_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getHeight — heightmap top y at x,z (real: LevelReader) */
    public int m_6924_(Heightmap.Types type, int x, int z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getMaxBuildHeight (real: LevelHeightAccessor) */
    public int m_151558_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getBiome (1.18.2 Holder form; real: LevelReader) */
    public Holder<Biome> m_204166_(BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
