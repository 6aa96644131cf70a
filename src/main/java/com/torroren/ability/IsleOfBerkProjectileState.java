/*
 * Reads and updates a dragon entity's projectile ability state by calling its methods by name
 * through reflection, so the entity class is never referenced directly. The public queries turn
 * boolean-returning methods into a readiness check and a tier from 0 to 4. finishProjectileShot
 * writes a cooldown and zeroes two pending values. Every call goes through invoke, which searches
 * the class and its superclasses for the method. On any failure, invoke logs one warning per
 * process and returns null, which the helpers read as false, a fallback number, or no effect.
 */
package com.torroren.ability;

import com.torroren.TorroRen;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;

public final class IsleOfBerkProjectileState {
    /**
     * Set on the first reflective failure so that later failures stay silent; it is a plain static
     * field shared by all callers.
     */
    private static boolean warnedReflection;

    private IsleOfBerkProjectileState() {
    }

    public static boolean canReleaseProjectile(Entity dragon) {
        // A failed lookup counts as not using the ability and as tier 0, so the result is then
        // false.
        return !invokeBoolean(dragon, "isUsingAbility") && projectileTier(dragon) > 0;
    }

    public static boolean isUsingPrimaryAbility(Entity dragon) {
        return invokeBoolean(dragon, "isUsingAbility");
    }

    /**
     * Tiers are checked from highest to lowest, so the highest true tier wins: tier2 and tier4
     * both true gives 4, and none true (or any failure) gives 0.
     */
    public static int projectileTier(Entity dragon) {
        if (invokeBoolean(dragon, "tier4")) {
            return 4;
        }
        if (invokeBoolean(dragon, "tier3")) {
            return 3;
        }
        if (invokeBoolean(dragon, "tier2")) {
            return 2;
        }
        return invokeBoolean(dragon, "tier1") ? 1 : 0;
    }

    public static void finishProjectileShot(Entity dragon, boolean playerControlled) {
        // Player shots always get 12 ticks. Otherwise the dragon's own value is used, or 20 when
        // it cannot be read, and it is clamped to at least 1, so 0 or -5 become 1.
        int cooldownTicks = playerControlled ? 12 : Math.max(1, invokeInt(dragon, "ticksSinceLastProjShootSet", 20));
        invokeVoid(dragon, "setTicksSinceLastFire", new Class<?>[]{int.class}, cooldownTicks);
        invokeVoid(dragon, "setPlayerBoltBlastPendingScale", new Class<?>[]{int.class}, 0);
        invokeVoid(dragon, "setPlayerBoltBlastPendingStopThreshold", new Class<?>[]{int.class}, 0);
    }

    private static boolean invokeBoolean(Entity dragon, String methodName) {
        Object value = invoke(dragon, methodName, new Class<?>[0]);
        // A null or non-Boolean result reads as false.
        return value instanceof Boolean booleanValue && booleanValue;
    }

    private static int invokeInt(Entity dragon, String methodName, int fallback) {
        Object value = invoke(dragon, methodName, new Class<?>[0]);
        return value instanceof Number numberValue ? numberValue.intValue() : fallback;
    }

    private static void invokeVoid(Entity dragon, String methodName, Class<?>[] parameterTypes, Object... arguments) {
        invoke(dragon, methodName, parameterTypes, arguments);
    }

    private static Object invoke(Entity dragon, String methodName, Class<?>[] parameterTypes, Object... arguments) {
        try {
            Method method = findMethod(dragon.getClass(), methodName, parameterTypes);
            // Required for non-public methods found by findMethod; if access is refused, the catch
            // handles it like any other failure.
            method.setAccessible(true);
            return method.invoke(dragon, arguments);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!warnedReflection) {
                warnedReflection = true;
                TorroRen.LOGGER.warn("Unable to access Isle of Berk projectile ability state", exception);
            }
            return null;
        }
    }

    // Walks up the class hierarchy so non-public methods declared in superclasses are found too.
    private static Method findMethod(Class<?> type, String methodName, Class<?>[] parameterTypes)
        throws NoSuchMethodException {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
