// Stand-in for net.minecraft.world.entity.OwnableEntity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    /** getOwnerUUID — null if none */
    UUID m_142504_();
}
