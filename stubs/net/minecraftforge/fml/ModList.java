// Stand-in for net.minecraftforge.fml.ModList (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {
        loaded.add("minecraft");
        loaded.add("forge");
        // Other mods are loaded when their code is on the class path.
        if (present("com.GACMD.isleofberk.entity.base.dragon.ADragonBase")) loaded.add("isleofberk");
        if (present("software.bernie.geckolib3.core.IAnimatable")) loaded.add("geckolib3");
        if (present("nordmods.iobvariantloader.util.ducks.VariantNameHelper")) loaded.add("iobvariantloader");
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, ModList.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** singleton */
    public static ModList get() { return INSTANCE; }
    /** mod present */
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    /** the loader adds each mod it constructs */
    void add(String modId) { loaded.add(modId); }
}
