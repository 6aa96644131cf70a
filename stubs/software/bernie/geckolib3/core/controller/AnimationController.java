// Stand-in for software.bernie.geckolib3.core.controller.AnimationController (GeckoLib 3), written for this project: only the members its code calls.
package software.bernie.geckolib3.core.controller;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.builder.AnimationBuilder;

public class AnimationController<T extends IAnimatable> {
    /** switch animation */
    public void setAnimation(AnimationBuilder builder) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
