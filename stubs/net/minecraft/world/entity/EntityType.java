// Stand-in for net.minecraft.world.entity.EntityType (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** makes a new entity of a type in a level */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", LightningBolt::new, 0.0F, 0.0F);
    /** ARMOR_STAND */
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", ArmorStand::new, 0.5F, 1.975F);
    /** players are made with new ServerPlayer(level, name), never by the type */
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, 0.98F, 0.98F);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", AreaEffectCloud::new, 6.0F, 0.5F);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball", SmallFireball::new, 0.3125F, 0.3125F);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, 0.9F, 1.3F);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9F, 1.4F);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9F, 0.9F);
    public static final EntityType<Chicken> CHICKEN = register("chicken", Chicken::new, 0.4F, 0.7F);
    public static final EntityType<Rabbit> RABBIT = register("rabbit", Rabbit::new, 0.4F, 0.5F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Cod> COD = register("cod", Cod::new, 0.5F, 0.3F);

    private final EntityFactory<T> factory;
    private final float width, height;

    /**
     * The game's constructor also takes spawn category, fire immunity, tracking range and update
     * interval, and types are normally built with EntityType.Builder; this stub keeps only the
     * factory and the size.
     */
    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, width, height);
        ForgeRegistries.ENTITIES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    /** the registered type of an id such as {@code sheep} or {@code isleofberk:night_fury}, or null */
    public static EntityType<?> byId(String id) {
        // The game's class looks ids up with byString, which gives an Optional rather than null.
        return ForgeRegistries.ENTITIES.getValue(new ResourceLocation(id));
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    /** create — new unspawned entity (null for types that cannot be made this way) */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(this);
        return key == null ? "EntityType[unregistered]" : key.toString();
    }
}
