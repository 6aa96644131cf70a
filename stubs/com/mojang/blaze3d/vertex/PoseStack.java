// Stand-in for com.mojang.blaze3d.vertex.PoseStack (Mojang), written for this project: only the members its code calls.
package com.mojang.blaze3d.vertex;

/** Only passed through to the recorded GUI drawing calls; nothing is transformed. */
public class PoseStack {
}
