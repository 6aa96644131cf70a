/*
 * Reads and writes the primary and second ability flags on dragon entities by calling public
 * methods looked up by name through reflection. Each Method is found on first use and cached in a
 * static field. When lookup or invocation throws, a getter returns false and a setter does
 * nothing, and a warning is logged once per ability.
 */
package com.torroren.ability;

import com.torroren.TorroRen;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;

public final class IsleOfBerkAbilityState {
    /**
     * Cached from the runtime class of the first dragon passed in and reused for every later
     * entity. An entity of another class then makes invoke throw, which is handled as a failure. A
     * failed lookup leaves the field null, so the lookup is retried on every call.
     */
    private static Method isUsingAbilityMethod;
    private static Method setIsUsingAbilityMethod;
    private static Method isUsingSecondAbilityMethod;
    private static Method setIsUsingSecondAbilityMethod;
    /**
     * One warn-once flag per ability, shared by reads and writes, so only the first failure of
     * either kind is logged.
     */
    private static boolean warnedAbilityReflection;
    private static boolean warnedSecondAbilityReflection;

    private IsleOfBerkAbilityState() {
    }

    public static boolean isUsingAbility(Entity dragon) {
        try {
            if (isUsingAbilityMethod == null) {
                isUsingAbilityMethod = dragon.getClass().getMethod("isUsingAbility");
            }

            // Boolean.TRUE.equals turns a null or non-Boolean result into false.
            return Boolean.TRUE.equals(isUsingAbilityMethod.invoke(dragon));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!warnedAbilityReflection) {
                warnedAbilityReflection = true;
                TorroRen.LOGGER.warn("Unable to read Isle of Berk primary ability state", exception);
            }
            return false;
        }
    }

    public static void setUsingAbility(Entity dragon, boolean usingAbility) {
        try {
            if (setIsUsingAbilityMethod == null) {
                setIsUsingAbilityMethod = dragon.getClass().getMethod("setIsUsingAbility", boolean.class);
            }

            setIsUsingAbilityMethod.invoke(dragon, usingAbility);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!warnedAbilityReflection) {
                warnedAbilityReflection = true;
                TorroRen.LOGGER.warn("Unable to update Isle of Berk primary ability state", exception);
            }
        }
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        try {
            if (isUsingSecondAbilityMethod == null) {
                // These method names use the uppercase SECOND spelling, and getMethod matches
                // names case-sensitively.
                isUsingSecondAbilityMethod = dragon.getClass().getMethod("isUsingSECONDAbility");
            }

            return Boolean.TRUE.equals(isUsingSecondAbilityMethod.invoke(dragon));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!warnedSecondAbilityReflection) {
                warnedSecondAbilityReflection = true;
                TorroRen.LOGGER.warn("Unable to read Isle of Berk second ability state", exception);
            }
            return false;
        }
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        try {
            if (setIsUsingSecondAbilityMethod == null) {
                setIsUsingSecondAbilityMethod = dragon.getClass().getMethod("setIsUsingSECONDAbility", boolean.class);
            }
            setIsUsingSecondAbilityMethod.invoke(dragon, usingSecondAbility);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!warnedSecondAbilityReflection) {
                warnedSecondAbilityReflection = true;
                TorroRen.LOGGER.warn("Unable to update Isle of Berk second ability state", exception);
            }
        }
    }
}
