/*
 * Reports whether other mods are present by asking Forge's ModList about a mod id. The four
 * constants are the ids checked, and statusLine turns one into text such as "Label (alphasrise):
 * not loaded".
 */
package com.torroren.integration;

import net.minecraftforge.fml.ModList;

public final class IntegrationSupport {
    public static final String ISLE_OF_BERK = "isleofberk";
    public static final String IOB_VARIANT_LOADER = "iobvariantloader";
    public static final String ARCHIPELAGO_ADDITIONS = "archipelagoadditions";
    public static final String ALPHAS_RISE = "alphasrise";

    private IntegrationSupport() {
    }

    public static boolean isLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    public static String statusLine(String label, String modId) {
        return label + " (" + modId + "): " + (isLoaded(modId) ? "loaded" : "not loaded");
    }
}
