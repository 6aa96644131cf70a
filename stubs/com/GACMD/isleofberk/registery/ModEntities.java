// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.registery.ModEntities, written for this project.
package com.GACMD.isleofberk.registery;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.GACMD.isleofberk.entity.dragons.deadlynadder.DeadlyNadder;
import com.GACMD.isleofberk.entity.dragons.gronckle.Gronckle;
import com.GACMD.isleofberk.entity.dragons.lightfury.LightFury;
import com.GACMD.isleofberk.entity.dragons.montrous_nightmare.MonstrousNightmare;
import com.GACMD.isleofberk.entity.dragons.nightfury.NightFury;
import com.GACMD.isleofberk.entity.dragons.skrill.Skrill;
import com.GACMD.isleofberk.entity.dragons.speedstinger.SpeedStinger;
import com.GACMD.isleofberk.entity.dragons.terrible_terror.TerribleTerror;
import com.GACMD.isleofberk.entity.dragons.triple_stryke.TripleStryke;
import com.GACMD.isleofberk.entity.dragons.zippleback.ZippleBack;
import com.GACMD.isleofberk.entity.eggs.DragonEgg;
import com.GACMD.isleofberk.entity.projectile.other.nadder_spike.DeadlyNadderSpike;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/** The Isle of Berk entity types (ids isleofberk:<path>); every dragon kind has an egg type <path>_egg. */
public final class ModEntities {
    public static final String MOD_ID = "isleofberk";

    /**
     * Each type here gets only a factory plus a width and height; in Minecraft an EntityType is
     * made through EntityType.Builder, which also sets a mob category and tracking settings.
     */
    public static final EntityType<NightFury> NIGHT_FURY = new EntityType<>(NightFury::new, 2.2F, 1.6F);
    public static final EntityType<LightFury> LIGHT_FURY = new EntityType<>(LightFury::new, 2.0F, 1.5F);
    public static final EntityType<Gronckle> GRONCKLE = new EntityType<>(Gronckle::new, 2.0F, 1.5F);
    public static final EntityType<DeadlyNadder> DEADLY_NADDER = new EntityType<>(DeadlyNadder::new, 2.2F, 2.0F);
    public static final EntityType<MonstrousNightmare> MONSTROUS_NIGHTMARE = new EntityType<>(MonstrousNightmare::new, 2.6F, 2.2F);
    public static final EntityType<Skrill> SKRILL = new EntityType<>(Skrill::new, 2.4F, 1.8F);
    public static final EntityType<TripleStryke> TRIPLE_STRYKE = new EntityType<>(TripleStryke::new, 2.6F, 2.0F);
    public static final EntityType<ZippleBack> ZIPPLEBACK = new EntityType<>(ZippleBack::new, 2.6F, 2.2F);
    public static final EntityType<SpeedStinger> SPEED_STINGER = new EntityType<>(SpeedStinger::new, 1.2F, 1.2F);
    public static final EntityType<TerribleTerror> TERRIBLE_TERROR = new EntityType<>(TerribleTerror::new, 0.6F, 0.5F);
    public static final EntityType<DeadlyNadderSpike> DEADLY_NADDER_SPIKE = new EntityType<>(DeadlyNadderSpike::new, 0.5F, 0.5F);

    /** dragon path -> its type, in registration order */
    private static final Map<String, EntityType<? extends ADragonBase>> DRAGONS = new LinkedHashMap<>();
    /** dragon type -> its egg type */
    private static final Map<EntityType<?>, EntityType<DragonEgg>> EGGS = new LinkedHashMap<>();

    static {
        DRAGONS.put("night_fury", NIGHT_FURY);
        DRAGONS.put("light_fury", LIGHT_FURY);
        DRAGONS.put("gronckle", GRONCKLE);
        DRAGONS.put("deadly_nadder", DEADLY_NADDER);
        DRAGONS.put("monstrous_nightmare", MONSTROUS_NIGHTMARE);
        DRAGONS.put("skrill", SKRILL);
        DRAGONS.put("triple_stryke", TRIPLE_STRYKE);
        DRAGONS.put("zippleback", ZIPPLEBACK);
        DRAGONS.put("speed_stinger", SPEED_STINGER);
        DRAGONS.put("terrible_terror", TERRIBLE_TERROR);
        for (EntityType<? extends ADragonBase> dragon : DRAGONS.values()) {
            EGGS.put(dragon, new EntityType<DragonEgg>((type, level) -> new DragonEgg(type, level, dragon), 0.6F, 0.7F));
        }
    }

    private static boolean registered;

    private ModEntities() {
    }

    /** the egg type of a dragon type, or null */
    public static EntityType<DragonEgg> eggFor(EntityType<?> dragonType) { return EGGS.get(dragonType); }

    /** puts every type into ForgeRegistries.ENTITIES (once) */
    public static void register() {
        if (registered) return;
        registered = true;
        for (Map.Entry<String, EntityType<? extends ADragonBase>> entry : DRAGONS.entrySet()) {
            ForgeRegistries.ENTITIES.register(new ResourceLocation(MOD_ID, entry.getKey()), entry.getValue());
            ForgeRegistries.ENTITIES.register(new ResourceLocation(MOD_ID, entry.getKey() + "_egg"), EGGS.get(entry.getValue()));
        }
        ForgeRegistries.ENTITIES.register(new ResourceLocation(MOD_ID, "deadly_nadder_spike"), DEADLY_NADDER_SPIKE);
    }
}
