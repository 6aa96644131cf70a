/*
 * Reads a dragon's variant name and group. For the name it first tries a reflective call on an
 * optional helper type, otherwise it saves the entity and reads its VariantName or VariantGroup
 * entry. Results are cached in the entity's persistent data with a separate ready flag, so the
 * entity need not be saved again. The reflected Class and Method sit in static fields shared by
 * all calls.
 */
package com.torroren.ability;

import com.torroren.TorroRen;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public final class DragonVariantNames {

    private static final String CACHED_VARIANT_NAME_TAG = "TorroRenCachedVariantName";
    private static final String CACHED_VARIANT_NAME_READY_TAG = "TorroRenCachedVariantNameReady";
    private static final String CACHED_VARIANT_GROUP_TAG = "TorroRenCachedVariantGroup";
    private static final String CACHED_VARIANT_GROUP_READY_TAG = "TorroRenCachedVariantGroupReady";

    private static Class<?> variantNameHelperClass;
    private static Method getVariantNameMethod;
    /**
     * Limits the warning for reflective failures to one log line for all dragons.
     */
    private static boolean warnedVariantReflection;
    /**
     * Set when the helper class cannot be loaded; from then on reflection is never tried again.
     */
    private static boolean missingVariantHelper;

    private DragonVariantNames() {
    }

    public static String get(Entity dragon) {
        if (dragon == null) {
            return "";
        }

        // A non-empty reflected name is written to the cache on every call, keeping the cached
        // copy current; an empty one falls back to the saved data.
        String duckName = readVariantNameFromDuck(dragon);
        if (!duckName.isEmpty()) {
            cache(dragon, CACHED_VARIANT_NAME_TAG, CACHED_VARIANT_NAME_READY_TAG, duckName);
            return duckName;
        }

        return cachedSavedValue(dragon, "VariantName", CACHED_VARIANT_NAME_TAG, CACHED_VARIANT_NAME_READY_TAG);
    }

    public static String group(Entity dragon) {
        if (dragon == null) {
            return "";
        }

        return cachedSavedValue(dragon, "VariantGroup", CACHED_VARIANT_GROUP_TAG, CACHED_VARIANT_GROUP_READY_TAG);
    }

    private static String readVariantNameFromDuck(Entity dragon) {
        if (missingVariantHelper) {
            return "";
        }

        try {
            // The class and method are looked up on first use, and a dragon that is not an
            // instance of the helper yields an empty string without error.
            if (variantNameHelperClass == null || getVariantNameMethod == null) {
                variantNameHelperClass = Class.forName("nordmods.iobvariantloader.util.ducks.VariantNameHelper");
                getVariantNameMethod = variantNameHelperClass.getMethod("getVariantName");
            }

            if (!variantNameHelperClass.isInstance(dragon)) {
                return "";
            }

            Object value = getVariantNameMethod.invoke(dragon);
            return value instanceof String variantName ? variantName : "";
        } catch (ClassNotFoundException exception) {
            missingVariantHelper = true;
            return "";
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!warnedVariantReflection) {
                warnedVariantReflection = true;
                TorroRen.LOGGER.warn(
                        "Unable to read Variant Loader VariantName directly; falling back to saved entity data",
                        exception);
            }
            return "";
        }
    }

    private static String cachedSavedValue(Entity dragon, String savedKey, String cachedKey, String readyKey) {
        CompoundTag persistentData = dragon.getPersistentData();
        // Once the ready flag is set, the cached string is returned even when empty, without
        // saving the entity again.
        if (persistentData.m_128471_(readyKey)) {
            return persistentData.m_128461_(cachedKey);
        }

        CompoundTag tag = new CompoundTag();
        dragon.m_20240_(tag);
        String value = tag.m_128461_(savedKey);
        // An empty value is only cached once the entity has existed for a while.
        if (!value.isEmpty() || dragon.f_19797_ > 40) {
            // Example: with no saved value, a call at tick count 10 stores nothing and the next
            // call saves the entity again; at 41 the empty string is stored and later calls return
            // it from the cache.
            cache(dragon, cachedKey, readyKey, value);
        }
        return value;
    }

    /**
     * Writes the value and its ready flag together, so cachedSavedValue treats the value as final
     * from then on.
     */
    private static void cache(Entity dragon, String cachedKey, String readyKey, String value) {
        CompoundTag persistentData = dragon.getPersistentData();
        persistentData.m_128359_(cachedKey, value);
        persistentData.m_128379_(readyKey, true);
    }
}
