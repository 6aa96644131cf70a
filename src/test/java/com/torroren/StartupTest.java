/*
 * Checks what the mod registers when the game starts and how its chat commands answer. One test
 * looks up the venom effect and the antidote item in the Forge registries. One starts the game
 * with config lines and reads the config values back. The rest send slash commands through run and
 * compare the chat lines that come back, on foot and riding a pig.
 */
package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torroren.config.DragonAbilityConfig;
import com.torroren.effect.SlitherwingVenomEffect;
import com.torroren.item.AntidoteItem;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;

import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** J1-J6: what the mod registers when the game starts it, and its chat commands. */
class StartupTest extends GameTest {
    @Test
    void registersTheVenomEffectAndTheAntidote() throws Exception {
        start();
        // Looked up under the mod's namespace, so the entry must be registered under exactly that
        // id.
        var venom = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("noones_better_httyd_dragons", "slitherwing_venom"));
        assertInstanceOf(SlitherwingVenomEffect.class, venom);
        assertEquals(MobEffectCategory.HARMFUL, venom.getCategory());
        var antidote = ForgeRegistries.ITEMS.getValue(new ResourceLocation("noones_better_httyd_dragons", "antidote"));
        assertInstanceOf(AntidoteItem.class, antidote);
        // The antidote stacks to 16, not the usual 64.
        assertEquals(16, antidote.getMaxStackSize());
    }

    @Test
    void readsTheServerConfigFileAndKeepsDefaultsForMissingOrInvalidKeys() throws Exception {
        // Here start takes config file lines: two numeric keys and a list with one rule.
        start("tick_interval = 7", "wild_behavior_scan_budget = 99", "rules = [\"id=a;effect=minecraft:speed\"]");
        assertEquals(7, DragonAbilityConfig.TICK_INTERVAL.get());
        // The 99 is not kept and the default 4 stays.
        assertEquals(4, DragonAbilityConfig.WILD_BEHAVIOR_SCAN_BUDGET.get());
        assertEquals(List.of("id=a;effect=minecraft:speed"), DragonAbilityConfig.RULES.get());
        // A key the config leaves out reads false.
        assertEquals(false, DragonAbilityConfig.ENABLE_WILD_BEHAVIOR_ECOLOGY.get());
    }

    @Test
    void inspectMountAnswersOnFootAndNamesAVanillaMount() throws Exception {
        start();
        // On foot the command answers with a single chat line.
        assertEquals(List.of("chat Player: You are not riding anything."), run("/ashpeaksbetterdragons inspect_mount"));
        Entity pig = summon("minecraft:pig 2 64 0");
        List<String> out = run("ride " + pig.m_142049_(), "/ashpeaksbetterdragons inspect_mount");
        // Riding a pig, it names the mount's type id and says the gender does not apply.
        assertTrue(out.contains("chat Player: Mounted entity: minecraft:pig"), out::toString);
        assertTrue(out.contains("chat Player: Gender: <not an Isle of Berk dragon>"), out::toString);
    }

    @Test
    void integrationsReportTheAddOnsActuallyLoaded() throws Exception {
        start();
        List<String> out = run("/ashpeaksbetterdragons integrations");
        // Exactly six chat lines: the base mod reports loaded, and the two other add-ons checked
        // here report not loaded.
        assertEquals(6, out.size(), out::toString);
        assertTrue(out.contains("chat Player: Isle of Berk base mod (isleofberk): loaded"), out::toString);
        assertTrue(out.contains("chat Player: Archipelago Additions (archipelagoadditions): not loaded"), out::toString);
        assertTrue(out.contains("chat Player: Alpha's Rise (alphasrise): not loaded"), out::toString);
    }

    @Test
    void genderSwitchRefusesANonDragonMountAndAFootSoldier() throws Exception {
        start();
        // Without a mount the command refuses with one line; on a pig it refuses with another.
        assertEquals(List.of("chat Player: You are not riding a dragon."), run("/gender switch"));
        Entity pig = summon("minecraft:pig 2 64 0");
        assertEquals(List.of("chat Player: That mount is not an Isle of Berk dragon."), run("ride " + pig.m_142049_(), "/gender switch"));
    }
}
