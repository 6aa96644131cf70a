// Stand-in for software.bernie.geckolib3.core.builder.ILoopType (GeckoLib 3), written for this project: only the members its code calls.
package software.bernie.geckolib3.core.builder;

public interface ILoopType {

    public enum EDefaultLoopTypes implements ILoopType {
        LOOP, PLAY_ONCE, HOLD_ON_LAST_FRAME;
    }
}
