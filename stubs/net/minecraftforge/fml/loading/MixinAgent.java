// Stand-in for the mod launcher's mixin step (Forge applies a mod's mixins while loading classes), written for this project.
package net.minecraftforge.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * A java agent: boots the real Mixin library with {@link MixinService}, adds the mixin configuration named by the agent
 * argument and transforms every class as it loads. A mixin that fails to apply stops the class from loading.
 */
public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String config, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/asm/")) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = MixinService.transformer().transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable failure) {
                    // The JVM would swallow this and load the class untransformed: say it, and make the class undefinable.
                    System.err.println("Mixin failed on " + name + ": " + failure);
                    failure.printStackTrace();
                    return new byte[] {0};
                }
            }
        });
    }
}
