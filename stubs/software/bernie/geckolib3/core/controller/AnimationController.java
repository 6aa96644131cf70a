// Stand-in for software.bernie.geckolib3.core.controller.AnimationController (GeckoLib 3), written for this project: only the members its code calls.
package software.bernie.geckolib3.core.controller;

import java.util.List;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.builder.AnimationBuilder;

public class AnimationController<T extends IAnimatable> {
    private final T animatable;
    private final String name;
    private AnimationBuilder current;

    public AnimationController(T animatable, String name) { this.animatable = animatable; this.name = name; }

    public T getAnimatable() { return animatable; }
    public String getName() { return name; }

    /** switch animation */
    public void setAnimation(AnimationBuilder builder) { this.current = builder; }

    /** last animation name of the builder set, null if none */
    public String getCurrentAnimationName() {
        if (current == null) return null;
        List<AnimationBuilder.RawAnimation> list = current.getRawAnimationList();
        return list.isEmpty() ? null : list.get(list.size() - 1).animationName();
    }
}
