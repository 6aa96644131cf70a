// Stand-in for net.minecraftforge.eventbus.api.SubscribeEvent (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    /** also called for events an earlier listener canceled */
    boolean receiveCanceled() default false;
}
