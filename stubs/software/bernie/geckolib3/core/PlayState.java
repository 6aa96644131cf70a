// Stand-in for software.bernie.geckolib3.core.PlayState (GeckoLib 3), written for this project: only the members its code calls.
package software.bernie.geckolib3.core;

public enum PlayState {
    CONTINUE, STOP;
}
