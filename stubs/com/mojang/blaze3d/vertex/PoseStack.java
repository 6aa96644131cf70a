// Stand-in for com.mojang.blaze3d.vertex.PoseStack (Mojang), written for this project: only the members its code calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
