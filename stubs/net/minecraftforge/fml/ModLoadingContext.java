// Stand-in for net.minecraftforge.fml.ModLoadingContext (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    /** current context */
    public static ModLoadingContext get() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** register config (real param IConfigSpec<?>) */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
