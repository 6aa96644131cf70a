/*
 * Registers chat commands under the ashpeaksbetterdragons root and a short gender alias, and sends
 * each subcommand to a private handler that replies with text messages. inspect_mount and
 * gender_switch both start from the entity that m_20202_ returns for the command's source entity
 * or player. inspect_mount copies that entity into a fresh CompoundTag to read its variant
 * strings, then asks DragonEcologyBehavior and DragonPersonalityBehavior for labels. integrations
 * prints one status line per add-on from IntegrationSupport, and both gender commands call
 * DragonEcologyBehavior.toggleGender. Every handler returns 1, even when it only sends a refusal
 * message.
 */
package com.torroren.command;

import com.torroren.ability.DragonEcologyBehavior;
import com.torroren.ability.DragonPersonalityBehavior;
import com.torroren.integration.IntegrationSupport;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ArchipelagoAbilityCommands {
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // inspect_mount receives m_81373_() of the source, which its handler null-checks;
        // gender_switch receives m_81375_() and passes it to a ServerPlayer handler that has no
        // null check.
        event.getDispatcher().register(Commands.m_82127_("ashpeaksbetterdragons")
                .then(Commands.m_82127_("inspect_mount")
                        .executes(context -> inspectMount(((CommandSourceStack) context.getSource()).m_81373_())))
                .then(Commands.m_82127_("integrations")
                        .executes(context -> showIntegrations((CommandSourceStack) context.getSource())))
                .then(Commands.m_82127_("gender_switch")
                        .executes(context -> switchMountedDragonGender(((CommandSourceStack) context.getSource()).m_81375_()))));

        // Short alias for the gender switch subcommand.
        event.getDispatcher().register(Commands.m_82127_("gender")
                .then(Commands.m_82127_("switch")
                        .executes(context -> switchMountedDragonGender(((CommandSourceStack) context.getSource()).m_81375_()))));
    }

    private int inspectMount(Entity sourceEntity) {
        // A null source entity ends the command with result 1 and sends no reply.
        if (sourceEntity == null) {
            return 1;
        }

        Entity mount = sourceEntity.m_20202_();
        if (mount == null) {
            sourceEntity.m_6352_(new TextComponent("You are not riding anything."), sourceEntity.m_142081_());
            return 1;
        }

        ResourceLocation typeId = ForgeRegistries.ENTITIES.getKey(mount.m_6095_());
        CompoundTag tag = new CompoundTag();
        // The tag starts empty and is filled by m_20240_ before it is read, so VariantName and
        // VariantGroup come only from that call; a key that is absent gives <missing> instead.
        mount.m_20240_(tag);
        String variantName = tag.m_128441_("VariantName") ? tag.m_128461_("VariantName") : "<missing>";
        String variantGroup = tag.m_128441_("VariantGroup") ? tag.m_128461_("VariantGroup") : "<missing>";
        // isDragon is checked before each label call, so the label helpers only ever see dragons,
        // and any other mount gets a fixed placeholder.
        String gender = DragonEcologyBehavior.isDragon(mount) ? DragonEcologyBehavior.genderLabel(mount) : "<not an Isle of Berk dragon>";
        String personality = DragonEcologyBehavior.isDragon(mount) ? DragonPersonalityBehavior.personalityLabel(mount) : "<not an Isle of Berk dragon>";

        // Each field goes out as its own message in a fixed order: type id, variant name, group,
        // gender, personality.
        sourceEntity.m_6352_(new TextComponent("Mounted entity: " + typeId), sourceEntity.m_142081_());
        sourceEntity.m_6352_(new TextComponent("VariantName: " + variantName), sourceEntity.m_142081_());
        sourceEntity.m_6352_(new TextComponent("VariantGroup: " + variantGroup + " (optional)"), sourceEntity.m_142081_());
        sourceEntity.m_6352_(new TextComponent("Gender: " + gender), sourceEntity.m_142081_());
        sourceEntity.m_6352_(new TextComponent("Personality: " + personality), sourceEntity.m_142081_());
        return 1;
    }

    private int showIntegrations(CommandSourceStack source) {
        source.m_81354_(new TextComponent("Ashpeak's better HTTYD Dragons integrations:"), false);
        // Each call pairs a display name with an id string and sends the resulting line as a
        // separate message.
        source.m_81354_(new TextComponent(IntegrationSupport.statusLine("Isle of Berk base mod", "isleofberk")), false);
        source.m_81354_(new TextComponent(IntegrationSupport.statusLine("Isle of Berk Variant Loader", "iobvariantloader")), false);
        source.m_81354_(new TextComponent(IntegrationSupport.statusLine("Archipelago Additions", "archipelagoadditions")), false);
        source.m_81354_(new TextComponent(IntegrationSupport.statusLine("Alpha's Rise", "alphasrise")), false);
        source.m_81354_(new TextComponent("Optional add-on hooks stay inactive when their add-on is not loaded."), false);
        return 1;
    }

    private int switchMountedDragonGender(ServerPlayer player) {
        Entity mount = player.m_20202_();
        if (mount == null) {
            player.m_6352_(new TextComponent("You are not riding a dragon."), player.m_142081_());
            return 1;
        }

        // toggleGender runs only after isDragon accepts the mount, so non-dragon mounts are left
        // unchanged.
        if (!DragonEcologyBehavior.isDragon(mount)) {
            player.m_6352_(new TextComponent("That mount is not an Isle of Berk dragon."), player.m_142081_());
            return 1;
        }

        // The returned boolean picks the reply: true reports Male and false reports Female, so the
        // message shows the state after the toggle.
        boolean nowMale = DragonEcologyBehavior.toggleGender(mount);
        player.m_6352_(new TextComponent("Mounted dragon gender set to " + (nowMale ? "Male" : "Female") + "."), player.m_142081_());
        return 1;
    }
}
