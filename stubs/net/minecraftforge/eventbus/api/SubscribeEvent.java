// Stand-in for net.minecraftforge.eventbus.api.SubscribeEvent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
