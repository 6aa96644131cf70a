// Stand-in for net.minecraft.world.level.block.Block (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Material;

public class Block {
    private ResourceLocation id;
    private final Material material;
    private final float hardness;
    private float resistance;
    private boolean collision = true;
    private boolean blockEntity;
    private boolean needsSupport;
    private Fluid fluid = Fluid.EMPTY;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private final BlockState defaultState;

    /** a block of this material and hardness (negative = unbreakable); explosion resistance defaults to the hardness */
    public Block(Material material, float hardness) {
        this.material = material;
        this.hardness = hardness;
        this.resistance = Math.max(hardness, 0);
        this.defaultState = new BlockState(this);
    }

    // builder-style setters used by Blocks
    Block id(String id) { this.id = new ResourceLocation(id); return this; }
    Block noCollision() { collision = false; return this; }
    Block withBlockEntity() { blockEntity = true; return this; }
    Block needsSupport() { needsSupport = true; return this; }
    Block fluid(Fluid f) { fluid = f; return this; }
    Block resistance(float r) { resistance = r; return this; }
    @SafeVarargs final Block tags(TagKey<Block>... t) { java.util.Collections.addAll(tags, t); return this; }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }

    public ResourceLocation id() { return id; }
    public Material material() { return material; }
    public float hardness() { return hardness; }
    public float resistance() { return resistance; }
    public boolean hasCollision() { return collision; }
    public boolean hasBlockEntity() { return blockEntity; }
    /** true if it only stays on a block with a collision shape below (fire, snow layer, plants) */
    public boolean needsSolidBelow() { return needsSupport; }
    public Fluid fluid() { return fluid; }
    public Set<TagKey<Block>> tags() { return tags; }

    @Override public String toString() { return String.valueOf(id); }
}
