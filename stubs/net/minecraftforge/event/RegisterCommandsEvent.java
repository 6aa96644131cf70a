// Stand-in for net.minecraftforge.event.RegisterCommandsEvent (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.event;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Event;

public class RegisterCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher) { this.dispatcher = dispatcher; }

    /** dispatcher to register into */
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
}
