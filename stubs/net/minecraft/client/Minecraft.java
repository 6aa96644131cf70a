// Stand-in for net.minecraft.client.Minecraft (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;

public class Minecraft {
    /** font */
    public Font f_91062_;
    /** getInstance */
    public static Minecraft m_91087_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
