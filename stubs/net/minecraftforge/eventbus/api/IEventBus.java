// Stand-in for net.minecraftforge.eventbus.api.IEventBus (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** registers @SubscribeEvent methods of the object (instance handlers here) */
    void register(Object target);
    /** one listener for events of the given type (and its subtypes) */
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);
    /** calls every listener whose event type fits; true when the event ended canceled */
    boolean post(Event event);
}
