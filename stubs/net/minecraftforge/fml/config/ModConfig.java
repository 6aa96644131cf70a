// Stand-in for net.minecraftforge.fml.config.ModConfig (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.fml.config;

public class ModConfig {

    public enum Type {
        SERVER, COMMON, CLIENT;
    }
}
