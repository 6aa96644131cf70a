// Stand-in for net.minecraft.commands.CommandSource (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.commands;

public interface CommandSource {
}
