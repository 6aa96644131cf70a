// Stand-in for net.minecraftforge.fml.ModLoadingContext (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    /** current context */
    public static ModLoadingContext get() { return INSTANCE; }

    /** the mod being constructed by the loader */
    public ModContainer getActiveContainer() {
        if (active == null) throw new IllegalStateException("No mod is being loaded");
        return active;
    }

    void setActiveContainer(ModContainer container) { active = container; }

    /** register config (real param IConfigSpec<?>) */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { getActiveContainer().getConfigs().put(type, spec); }
}
