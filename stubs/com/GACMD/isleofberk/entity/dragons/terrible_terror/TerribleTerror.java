// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.terrible_terror.TerribleTerror, written for this project.
package com.GACMD.isleofberk.entity.dragons.terrible_terror;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Terrible Terror: a tiny flying dragon (isFlying / setIsDragonFollowing inherited, public). */
public class TerribleTerror extends ADragonBaseFlyingRideable {
    public TerribleTerror(EntityType<? extends TerribleTerror> type, Level level) {
        super(type, level);
        setMaxHealth(10.0F);
    }

    @Override
    protected String animationPrefix() { return "terrible_terror"; }

    public PlayState basicMovementController(AnimationEvent<?> event) {
        return playStock(event, movementAnimation());
    }
}
