// Stand-in for net.minecraft.network.chat.TextComponent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.network.chat;

public class TextComponent implements Component {
    private final String text;

    /** literal text */
    public TextComponent(String text) { this.text = text; }

    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
}
