// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.lightfury.LightFury, written for this project.
package com.GACMD.isleofberk.entity.dragons.lightfury;

import com.GACMD.isleofberk.entity.dragons.nightfury.NightFury;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Light Fury: a Night Fury kin. */
public class LightFury extends NightFury {
    public LightFury(EntityType<? extends LightFury> type, Level level) {
        super(type, level);
        setMaxHealth(55.0F);
    }

    @Override
    protected String animationPrefix() { return "lightfury"; }

    public PlayState attackController(AnimationEvent<?> event) {
        return playStock(event, attackAnimation(getChargeTicks() > 0, "charge"));
    }

    @Override
    public void playerFireProjectile(Vec3 direction, Vec3 origin) {
        super.playerFireProjectile(direction, origin);
    }

    @Override
    public void dragonShootProjectile(Vec3 direction, Vec3 origin) {
        super.dragonShootProjectile(direction, origin);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }
}
