// Stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final String name;

    protected Player(EntityType<? extends Player> type, Level level) {
        this(type, level, "Player");
    }

    protected Player(EntityType<? extends Player> type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    protected float eyeHeight() { return 1.62F; }

    /**
     * players are never removed on death: they come back at full health on their next tick, as the fresh player
     * of a respawn, which keeps only the "PlayerPersisted" part of the persistent data (as Forge copies it)
     */
    @Override
    protected void tickDeath() {
        getPersistentData().getAllKeys().removeIf(key -> !key.equals("PlayerPersisted"));
        removeAllEffects();
        m_20095_();
        m_20301_(m_6062_());
        setHealth(m_21233_());
        f_19853_.record("respawn " + describe());
    }

    /** sendMessage: shown to this player */
    @Override
    public void m_6352_(Component message, UUID sender) {
        f_19853_.record("chat " + name + ": " + message.getString());
    }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }
    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    @Override
    public Iterable<ItemStack> m_6168_() { return inventory.f_35975_; }

    @Override
    public String describe() { return super.describe() + " " + name; }
}
