// Stand-in for net.minecraft.sounds.SoundSource (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE, NEUTRAL, PLAYERS;
}
