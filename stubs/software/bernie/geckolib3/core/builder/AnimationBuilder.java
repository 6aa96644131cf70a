// Stand-in for software.bernie.geckolib3.core.builder.AnimationBuilder (GeckoLib 3), written for this project: only the members its code calls.
package software.bernie.geckolib3.core.builder;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    /** one queued animation */
    public record RawAnimation(String animationName, ILoopType loopType) { }

    private final List<RawAnimation> animations = new ArrayList<>();

    /** empty builder */
    public AnimationBuilder() { }
    /** queue an animation (default loop) */
    public AnimationBuilder addAnimation(String animationName) { return addAnimation(animationName, null); }
    /** queue an animation with loop type */
    public AnimationBuilder addAnimation(String animationName, ILoopType loopType) { animations.add(new RawAnimation(animationName, loopType)); return this; }

    public List<RawAnimation> getRawAnimationList() { return animations; }
}
