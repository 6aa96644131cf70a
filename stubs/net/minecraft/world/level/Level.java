// Stand-in for net.minecraft.world.level.Level (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * A world: entities, blocks (a flat default ground plus what was set), one biome, game rules and time.
 * Everything a player would see or hear is written to {@link #journal}.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registry.DIMENSION_REGISTRY, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registry.DIMENSION_REGISTRY, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registry.DIMENSION_REGISTRY, new ResourceLocation("the_end"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320; // exclusive
    public static final int SEA_LEVEL = 63;

    /** isClientSide */
    public final boolean f_46443_;
    /** random (java.util.Random in 1.18) */
    public final Random f_46441_;
    /** one line per thing a player would see or hear */
    public final List<String> journal = new ArrayList<>();

    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private int topSetY = MIN_Y;
    private long gameTime;
    private long dayTime;
    private Holder<Biome> biome;
    /** the source of new entities' UUIDs: seeded, so a world plays the same way each time */
    private final Random uuidRandom;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.f_46441_ = new Random(seed);
        this.uuidRandom = new Random(seed ^ dimension.m_135782_().hashCode());
        setBiome(new ResourceLocation("minecraft", "plains"));
    }

    /** a UUID for an entity made in this level */
    public UUID newUUID() { return new UUID(uuidRandom.nextLong(), uuidRandom.nextLong()); }

    // ---- journal ----

    public void record(String line) { journal.add(line); }

    /** a number with at most 2 decimals, e.g. 1, 0.5, -3.25 */
    public static String num(double v) {
        double r = Math.round(v * 100.0) / 100.0;
        if (r == 0) r = 0; // no "-0"
        return BigDecimal.valueOf(r).stripTrailingZeros().toPlainString();
    }

    /** "x y z" with num() */
    public static String at(double x, double y, double z) { return num(x) + " " + num(y) + " " + num(z); }

    // ---- ticking ----

    /** one game tick of this level */
    public void tickLevel() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(TickEvent.Phase.START, this));
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.m_8119_();
        }
        removeRemoved();
        gameTime++;
        dayTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(TickEvent.Phase.END, this));
    }

    /** getGameTime */
    public long m_46467_() { return gameTime; }
    /** getDayTime */
    public long m_46468_() { return dayTime; }
    /** getGameRules (receivers: ServerLevel) */
    public GameRules m_46469_() { return gameRules; }
    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    // ---- entities ----

    /** addFreshEntity — spawn (receivers: ServerLevel) */
    public boolean m_7967_(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity) || getEntity(entity.m_142081_()) != null) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this, false))) return false;
        entities.add(entity);
        Vec3 p = entity.m_20182_();
        record("+ " + entity.describe() + " at " + at(p.f_82479_, p.f_82480_, p.f_82481_));
        return true;
    }

    /** a natural spawn: CheckSpawn (DENY = no spawn), SpecialSpawn, then addFreshEntity */
    public boolean spawnNaturally(Mob mob, MobSpawnType reason) {
        Vec3 p = mob.m_20182_();
        LivingSpawnEvent.CheckSpawn check = new LivingSpawnEvent.CheckSpawn(mob, this, p.f_82479_, p.f_82480_, p.f_82481_, reason);
        MinecraftForge.EVENT_BUS.post(check);
        if (check.getResult() == Event.Result.DENY) return false;
        MinecraftForge.EVENT_BUS.post(new LivingSpawnEvent.SpecialSpawn(mob, this, p.f_82479_, p.f_82480_, p.f_82481_, reason));
        return m_7967_(mob);
    }

    /** drops entities that were removed (records "- <describe>") */
    public void removeRemoved() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) {
                entities.remove(entity);
                record("- " + entity.describe());
            }
        }
    }

    /** every live entity in the level, in the order they were added */
    public List<Entity> entities() {
        removeRemoved();
        return new ArrayList<>(entities);
    }

    /** live entity by numeric id, or null */
    public Entity getEntity(int id) {
        for (Entity e : entities()) if (e.m_142049_() == id) return e;
        return null;
    }

    /** live entity by UUID, or null */
    public Entity getEntity(UUID id) {
        for (Entity e : entities()) if (e.m_142081_().equals(id)) return e;
        return null;
    }

    /** getEntities — entities in box other than `except` (real: EntityGetter) */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (e != except && intersects(box, e.m_142469_()) && (filter == null || filter.test(e))) found.add(e);
        }
        return found;
    }

    /** getEntitiesOfClass (real: EntityGetter) */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && intersects(box, e.m_142469_())) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** players (real: EntityGetter) */
    public List<? extends Player> m_6907_() { return m_6443_(Player.class, null, null); }

    private static boolean intersects(AABB box, AABB other) { return box == null || box.intersects(other); }

    // ---- blocks ----

    private static long key(int x, int y, int z) { return new BlockPos(x, y, z).m_121878_(); }

    /** the generated flat ground: bedrock, stone, dirt, grass at sea level, air above */
    private static BlockState ground(int y) {
        if (y < MIN_Y || y >= MAX_Y || y > SEA_LEVEL) return Blocks.f_50016_.m_49966_();
        if (y == MIN_Y) return Blocks.f_50752_.m_49966_();
        if (y < 60) return Blocks.f_50069_.m_49966_();
        if (y < SEA_LEVEL) return Blocks.DIRT.m_49966_();
        return Blocks.GRASS_BLOCK.m_49966_();
    }

    private BlockState stateAt(int x, int y, int z) {
        BlockState set = blocks.get(key(x, y, z));
        return set != null ? set : ground(y);
    }

    /** getBlockState (real: BlockGetter) */
    public BlockState m_8055_(BlockPos pos) {
        if (!m_46739_(pos)) return Blocks.f_50016_.m_49966_();
        return stateAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** getFluidState (real: BlockGetter) */
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** getBlockEntity — null if none (real: BlockGetter) (receivers: ServerLevel) */
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    /** setBlock (flags 3 = update+notify) (receivers: ServerLevel); records "block x y z old -> new" */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46739_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long k = pos.m_121878_();
        blocks.put(k, state);
        blockEntities.remove(k);
        if (state.m_155947_()) blockEntities.put(k, new BlockEntity(pos, state));
        if (!state.m_60795_()) topSetY = Math.max(topSetY, pos.m_123342_());
        record("block " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + " "
                + old.m_60734_().id() + " -> " + state.m_60734_().id());
        return true;
    }

    /** destroyBlock (receivers: ServerLevel): the block becomes air (its drop is not modelled) */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** isInWorldBounds */
    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y
                && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
    }

    /** hasChunkAt — chunk loaded (real: LevelReader): the whole world is loaded */
    public boolean m_46805_(BlockPos pos) { return m_46739_(pos); }

    /** isEmptyBlock — air (real: LevelReader) (receivers: ServerLevel) */
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    private int scanTop() { return Math.min(MAX_Y - 1, Math.max(topSetY, SEA_LEVEL)); }

    /** canSeeSky (real: BlockAndTintGetter): nothing but air above */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y <= scanTop(); y++) {
            if (!stateAt(pos.m_123341_(), y, pos.m_123343_()).m_60795_()) return false;
        }
        return true;
    }

    /** getSeaLevel (real: LevelReader) */
    public int m_5736_() { return SEA_LEVEL; }

    /** getHeight (real: LevelReader): one above the top block that blocks motion (solid or fluid), leaves skipped */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = scanTop(); y >= MIN_Y; y--) {
            BlockState s = stateAt(x, y, z);
            boolean blocksMotion = s.m_60734_().hasCollision() || !s.m_60819_().m_76178_();
            if (blocksMotion && !s.m_204336_(net.minecraft.tags.BlockTags.f_13035_)) return y + 1;
        }
        return MIN_Y;
    }

    /** getMaxBuildHeight (real: LevelHeightAccessor) */
    public int m_151558_() { return MAX_Y; }

    /** clip — block ray-cast (real: BlockGetter): first block with a collision shape on the way from `from` to `to` */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        if (stopsRay(x, y, z)) return new BlockHitResult(from, new BlockPos(x, y, z), HitResult.Type.BLOCK);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dx);
        double tdy = sy == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dy);
        double tdz = sz == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dz);
        double tx = sx == 0 ? Double.POSITIVE_INFINITY : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tdx;
        double ty = sy == 0 ? Double.POSITIVE_INFINITY : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tdy;
        double tz = sz == 0 ? Double.POSITIVE_INFINITY : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tdz;
        while (true) {
            double t;
            if (tx <= ty && tx <= tz) { t = tx; x += sx; tx += tdx; }
            else if (ty <= tz) { t = ty; y += sy; ty += tdy; }
            else { t = tz; z += sz; tz += tdz; }
            if (t > 1) break;
            if (stopsRay(x, y, z)) {
                Vec3 entry = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(entry, new BlockPos(x, y, z), HitResult.Type.BLOCK);
            }
        }
        return new BlockHitResult(to, new BlockPos(to), HitResult.Type.MISS);
    }

    private boolean stopsRay(int x, int y, int z) {
        return y >= MIN_Y && y < MAX_Y && stateAt(x, y, z).m_60734_().hasCollision();
    }

    // ---- biome ----

    /** getBiome (1.18.2 Holder form; real: LevelReader): one biome for the whole level */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    public void setBiome(ResourceLocation id) { biome = Holder.of(ResourceKey.create(Registry.f_122885_, id), new Biome(id)); }

    // ---- sounds, explosions ----

    /** playSound — to all nearby players except `except`; records "sound <id> at x y z" */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record("sound " + sound.getLocation() + " at " + at(x, y, z));
    }

    /**
     * An explosion of the given power: living entities within 2*power take damage falling off with distance;
     * with breakBlocks, blocks whose resistance the blast overcomes become air. Records "explosion at x y z power p".
     */
    public void explode(Entity source, double x, double y, double z, float power, boolean breakBlocks) {
        record("explosion at " + at(x, y, z) + " power " + num(power));
        double radius = power * 2.0;
        Vec3 center = new Vec3(x, y, z);
        for (Entity e : m_6249_(source, new AABB(center, center).m_82400_(radius + 1), null)) {
            if (!(e instanceof LivingEntity)) continue;
            Vec3 p = e.m_20182_();
            double d = Math.sqrt((p.f_82479_ - x) * (p.f_82479_ - x) + (p.f_82480_ - y) * (p.f_82480_ - y) + (p.f_82481_ - z) * (p.f_82481_ - z));
            if (d > radius) continue;
            double impact = 1 - d / radius;
            e.m_6469_(new DamageSource("explosion"), (float) ((impact * impact + impact) / 2 * 7 * radius + 1));
        }
        if (!breakBlocks) return;
        int r = (int) Math.ceil(power);
        BlockPos c = new BlockPos(x, y, z);
        for (int bx = -r; bx <= r; bx++) for (int by = -r; by <= r; by++) for (int bz = -r; bz <= r; bz++) {
            BlockPos pos = c.m_142082_(bx, by, bz);
            BlockState s = m_8055_(pos);
            if (s.m_60795_() || !s.m_60819_().m_76178_() || s.m_60734_().hardness() < 0) continue;
            double d = Math.sqrt(bx * bx + by * by + bz * bz);
            if (power - 0.75 * d - (s.m_60734_().resistance() + 0.3) * 0.3 > 0) m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
