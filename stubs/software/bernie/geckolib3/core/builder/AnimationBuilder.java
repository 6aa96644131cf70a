// Stand-in for software.bernie.geckolib3.core.builder.AnimationBuilder (GeckoLib 3), written for this project: only the members its code calls.
package software.bernie.geckolib3.core.builder;

public class AnimationBuilder {
    /** empty builder */
    public AnimationBuilder() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** queue an animation (default loop) */
    public AnimationBuilder addAnimation(String animationName) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** queue an animation with loop type */
    public AnimationBuilder addAnimation(String animationName, ILoopType loopType) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
