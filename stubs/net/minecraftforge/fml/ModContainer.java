// Stand-in for net.minecraftforge.fml.ModContainer (Forge 40), written for this project: one loaded mod, its bus and configs.
package net.minecraftforge.fml;

import java.util.EnumMap;
import java.util.Map;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus = new EventBus();
    /**
     * This stub keeps each config type's ForgeConfigSpec directly, where Forge keeps ModConfig
     * objects.
     */
    private final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    private Object instance;

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }
    public IEventBus getEventBus() { return eventBus; }
    public Map<ModConfig.Type, ForgeConfigSpec> getConfigs() { return configs; }
    void setMod(Object instance) { this.instance = instance; }
}
