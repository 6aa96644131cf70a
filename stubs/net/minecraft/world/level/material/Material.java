// Stand-in for net.minecraft.world.level.material.Material (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.material;

/**
 * Only the replaceable flag is modelled. The game's Material also carries colour, solidity,
 * liquid, flammability and push reaction, none of which this stub can answer.
 */
public final class Material {
    public static final Material AIR = new Material("air", true);
    public static final Material WATER = new Material("water", true);
    public static final Material LAVA = new Material("lava", true);
    public static final Material FIRE = new Material("fire", true);
    public static final Material TOP_SNOW = new Material("top_snow", true);
    public static final Material REPLACEABLE_PLANT = new Material("replaceable_plant", true);
    public static final Material STONE = new Material("stone", false);
    public static final Material DIRT = new Material("dirt", false);
    public static final Material GRASS = new Material("grass", false);
    public static final Material SAND = new Material("sand", false);
    public static final Material WOOD = new Material("wood", false);
    public static final Material LEAVES = new Material("leaves", false);
    public static final Material ICE = new Material("ice", false);
    public static final Material ICE_SOLID = new Material("ice_solid", false);
    public static final Material SNOW = new Material("snow", false);
    public static final Material POWDER_SNOW = new Material("powder_snow", false);
    public static final Material METAL = new Material("metal", false);
    public static final Material HEAVY_METAL = new Material("heavy_metal", false);
    public static final Material GLASS = new Material("glass", false);
    public static final Material VEGETABLE = new Material("vegetable", false);

    private final String name;
    private final boolean replaceable;

    private Material(String name, boolean replaceable) { this.name = name; this.replaceable = replaceable; }

    /** isReplaceable */
    public boolean m_76336_() { return replaceable; }

    @Override public String toString() { return name; }
}
