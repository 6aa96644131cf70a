// Stand-in for software.bernie.geckolib3.core.event.predicate.AnimationEvent (GeckoLib 3), written for this project: only the members its code calls.
package software.bernie.geckolib3.core.event.predicate;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.controller.AnimationController;

public class AnimationEvent<T extends IAnimatable> {
    private final T animatable;
    private final AnimationController<T> controller;

    public AnimationEvent(T animatable, AnimationController<T> controller) { this.animatable = animatable; this.controller = controller; }

    public T getAnimatable() { return animatable; }
    /** the controller running the predicate */
    public AnimationController<T> getController() { return controller; }
}
