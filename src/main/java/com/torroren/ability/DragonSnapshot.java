/*
 * Captures a dragon once: its registry type id, or minecraft:unknown when the type has no key, and
 * a full save of the entity into a fresh CompoundTag. The VariantName and VariantGroup strings are
 * read from that tag, then trimmed and lower-cased. The snapshot does not follow later changes to
 * the entity, and matchesNbt answers dotted-path queries against the saved tag.
 */
package com.torroren.ability;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

public final class DragonSnapshot {

    private static final ResourceLocation UNKNOWN_ENTITY = ResourceLocation.m_135820_("minecraft:unknown");

    private final ResourceLocation entityTypeId;
    private final CompoundTag nbt;
    private final String variantName;
    private final String variantGroup;
    private final boolean likelyIsleOfBerkDragon;

    private DragonSnapshot(ResourceLocation entityTypeId, CompoundTag nbt, String variantName, String variantGroup) {
        this.entityTypeId = entityTypeId;
        this.nbt = nbt;
        this.variantName = normalize(variantName);
        this.variantGroup = normalize(variantGroup);
        // True when the type namespace is "isleofberk" or either normalised variant string is
        // non-empty.
        this.likelyIsleOfBerkDragon = "isleofberk".equals(entityTypeId.m_135827_())
                || !this.variantName.isEmpty()
                || !this.variantGroup.isEmpty();
    }

    public static DragonSnapshot from(Entity dragon) {
        ResourceLocation entityTypeId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        if (entityTypeId == null) {
            entityTypeId = UNKNOWN_ENTITY;
        }

        CompoundTag nbt = new CompoundTag();
        dragon.m_20240_(nbt);
        return new DragonSnapshot(
                entityTypeId,
                nbt,
                nbt.m_128461_("VariantName"),
                nbt.m_128461_("VariantGroup"));
    }

    public ResourceLocation entityTypeId() {
        return entityTypeId;
    }

    public String variantName() {
        return variantName;
    }

    public String variantGroup() {
        return variantGroup;
    }

    public boolean likelyIsleOfBerkDragon() {
        return likelyIsleOfBerkDragon;
    }

    /**
     * Every segment before the last must name a nested compound or the result is false; for
     * example, "Stats.Age" enters compound Stats and then checks key Age.
     */
    public boolean matchesNbt(String path, String expectedValue) {
        if (path == null || path.isBlank()) {
            return false;
        }

        CompoundTag parent = nbt;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Tag child = parent.m_128423_(parts[i]);
            if (!(child instanceof CompoundTag compound)) {
                return false;
            }
            parent = compound;
        }

        String key = parts[parts.length - 1];
        if (!parent.m_128441_(key)) {
            return false;
        }

        // Once the key exists, a null, blank or "*" expectation matches on presence alone.
        if (expectedValue == null || expectedValue.isBlank() || "*".equals(expectedValue.trim())) {
            return true;
        }

        String expected = expectedValue.trim();
        // "true" or "false" in any letter case is compared with the key's boolean read instead of
        // its text.
        if ("true".equalsIgnoreCase(expected) || "false".equalsIgnoreCase(expected)) {
            return parent.m_128471_(key) == Boolean.parseBoolean(expected);
        }

        Tag value = parent.m_128423_(key);
        if (value == null) {
            return false;
        }

        // Any other expectation matches case-insensitively against either the key's string read or
        // its tag's m_7916_ text.
        return expected.equalsIgnoreCase(parent.m_128461_(key))
                || expected.equalsIgnoreCase(value.m_7916_());
    }

    /**
     * Null becomes an empty string, so the variant fields are never null.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
