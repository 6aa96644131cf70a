// Stand-in for net.minecraft.network.chat.Component (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.network.chat;

public interface Component {
    /** plain text of the component */
    String getString();
}
