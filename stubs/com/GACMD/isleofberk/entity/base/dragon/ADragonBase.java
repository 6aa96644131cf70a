// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.base.dragon.ADragonBase, written for this project.
package com.GACMD.isleofberk.entity.base.dragon;

import com.GACMD.isleofberk.entity.eggs.DragonEgg;
import com.GACMD.isleofberk.registery.ModEntities;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import nordmods.iobvariantloader.util.ducks.VariantNameHelper;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Base of every dragon: ability key flags, gender and rest flags, variant, egg breeding, rider steering, GeckoLib controllers. */
public abstract class ADragonBase extends TamableAnimal implements VariantNameHelper, IAnimatable {
    private boolean usingAbility, usingSecondAbility;
    private boolean primaryKeyHeld, secondKeyHeld;
    private boolean male, sitting, sleeping, following;
    private String variantName = "", variantGroup = "";
    private final Map<String, AnimationController<ADragonBase>> controllers = new HashMap<>();
    private final Map<String, String> playedAnimations = new HashMap<>();

    protected ADragonBase(EntityType<? extends ADragonBase> type, Level level) {
        super(type, level);
        male = level.f_46441_.nextBoolean();
    }

    // ---- ability key flags (public, declared only here: the project caches them by reflection) ----

    public boolean isUsingAbility() { return usingAbility; }

    public void setIsUsingAbility(boolean using) { usingAbility = using; }

    public boolean isUsingSECONDAbility() { return usingSecondAbility; }

    public void setIsUsingSECONDAbility(boolean using) { usingSecondAbility = using; }

    /** host hook: the rider presses (held) or releases an ability key; a held key re-asserts its flag every tick */
    public void setKeyHeld(boolean primary, boolean held) {
        if (primary) {
            primaryKeyHeld = held;
            setIsUsingAbility(held);
        } else {
            secondKeyHeld = held;
            setIsUsingSECONDAbility(held);
        }
    }

    // ---- gender, rest and follow flags ----

    public boolean isDragonMale() { return male; }

    public void setIsDragonMale(boolean male) { this.male = male; }

    public boolean isDragonSitting() { return sitting; }

    public void setIsDragonSitting(boolean sitting) { this.sitting = sitting; }

    public boolean isDragonSleeping() { return sleeping; }

    public void setIsDragonSleeping(boolean sleeping) { this.sleeping = sleeping; }

    public boolean isDragonFollowing() { return following; }

    public void setIsDragonFollowing(boolean following) { this.following = following; }

    // ---- variant (IOB Variant Loader) ----

    @Override
    public String getVariantName() { return variantName; }

    public void setVariantName(String name) { variantName = name == null ? "" : name; }

    public void setVariantGroup(String group) { variantGroup = group == null ? "" : group; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128359_("VariantName", variantName);
        tag.m_128359_("VariantGroup", variantGroup);
        tag.m_128379_("IsMale", male);
        tag.m_128379_("Sitting", sitting);
        tag.m_128379_("Sleeping", sleeping);
        tag.m_128379_("Following", following);
    }

    // ---- breeding: dragons lay eggs ----

    /** a new egg of this dragon's kind (not added to the level), or null if the kind has no egg */
    public DragonEgg getBreedEggResult(ServerLevel level, AgeableMob partner) {
        EntityType<DragonEgg> eggType = ModEntities.eggFor(m_6095_());
        return eggType == null ? null : eggType.m_20615_(level);
    }

    public void resetLove() { m_27594_(); }

    /** spawnChildFromBreeding: lays an egg between the parents instead of a live baby */
    @Override
    public void m_27563_(ServerLevel level, Animal partner) {
        DragonEgg egg = getBreedEggResult(level, partner);
        if (egg != null) {
            egg.m_7678_((m_20185_() + partner.m_20185_()) / 2, m_20186_(), (m_20189_() + partner.m_20189_()) / 2, m_146908_(), 0.0F);
            level.m_7967_(egg);
        }
        setAge(6000);
        partner.setAge(6000);
        resetLove();
        if (partner instanceof ADragonBase dragon) dragon.resetLove();
        else partner.m_27594_();
    }

    // ---- riding and aiming ----

    /** where the rider looks (the dragon's own look when unridden) */
    public Vec3 riderLookDirection() {
        Entity rider = m_146895_();
        return (rider != null ? rider : this).m_20154_();
    }

    /** the point in front of the head where shots and breath start */
    public Vec3 mouthPosition() {
        Vec3 look = m_20154_();
        double reach = m_20205_() / 2.0 + 0.5;
        return m_20182_().m_82520_(look.f_82479_ * reach, m_20206_() * 0.7, look.f_82481_ * reach);
    }

    /** host hook for the "fire" verb: the rider's stock primary shot (nothing for dragons without one) */
    public void riderFire() {
    }

    /** turns body, head and look along a direction */
    protected void faceDirection(Vec3 direction) {
        double horizontal = Math.sqrt(direction.m_165925_());
        if (horizontal < 1.0E-6 && Math.abs(direction.f_82480_) < 1.0E-6) return;
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
        m_146922_(yaw);
        m_146926_((float) -Math.toDegrees(Math.atan2(direction.f_82480_, horizontal)));
        f_20883_ = yaw;
        f_20885_ = yaw;
    }

    /** unit direction from the mouth to the middle of a target */
    protected Vec3 directionTo(Entity target) {
        Vec3 middle = target.m_20182_().m_82520_(0.0, target.m_20206_() / 2.0, 0.0);
        return middle.m_82546_(mouthPosition()).m_82541_();
    }

    /** tick: held keys re-assert their flags first; a ridden dragon faces where its rider looks */
    @Override
    public void m_8119_() {
        if (primaryKeyHeld) setIsUsingAbility(true);
        if (secondKeyHeld) setIsUsingSECONDAbility(true);
        followRiderLook();
        super.m_8119_();
    }

    /** a ridden dragon turns to where its rider looks */
    protected void followRiderLook() {
        Entity rider = m_146895_();
        if (rider == null) return;
        m_146922_(rider.m_146908_());
        m_146926_(rider.m_146909_());
        f_20883_ = rider.m_146908_();
        f_20885_ = rider.m_146908_();
    }

    /** travel: a ridden dragon moves by its rider's inputs; a sitting or sleeping one stays put */
    @Override
    public void m_7023_(Vec3 travelVector) {
        if (m_146895_() instanceof LivingEntity rider) {
            m_21573_().m_26573_();
            followRiderLook();
            travelVector = new Vec3(rider.f_20900_ * 0.5, 0.0, rider.f_20902_).m_82490_(rideSpeed());
        } else if (sitting || sleeping) {
            m_21573_().m_26573_();
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
            travelVector = Vec3.f_82478_;
        }
        super.m_7023_(travelVector);
    }

    /** the plain living travel step (input along the facing, then physics), skipping the rider handling above */
    protected final void plainTravel(Vec3 travelVector) {
        super.m_7023_(travelVector);
    }

    /** ridden ground speed factor */
    protected double rideSpeed() { return 2.0; }

    // ---- GeckoLib: controllers played as the client renderer would ----

    /** true while the dragon is in the air on its own wings */
    protected boolean isAirborne() { return false; }

    /** the prefix of this dragon's animation names, e.g. "nightfury" */
    protected abstract String animationPrefix();

    /** the plain stock movement animation: sleep, sit, fly, walk or idle */
    protected String movementAnimation() {
        String prefix = animationPrefix();
        if (sleeping) return prefix + ".sleep";
        if (sitting) return prefix + ".sit";
        if (isAirborne()) return prefix + ".fly";
        return m_20184_().m_165925_() > 1.0E-4 ? prefix + ".walk" : prefix + ".idle";
    }

    /** the plain stock attack animation while active, else none */
    protected String attackAnimation(boolean active, String name) {
        return active ? animationPrefix() + "." + name : null;
    }

    /** sets the animation (looping) and continues; a null name stops the controller */
    protected PlayState playStock(AnimationEvent<?> event, String animation) {
        if (animation == null) return PlayState.STOP;
        event.getController().setAnimation(new AnimationBuilder().addAnimation(animation, ILoopType.EDefaultLoopTypes.LOOP));
        return PlayState.CONTINUE;
    }

    /**
     * Runs every controller method ({@code public PlayState xController(AnimationEvent)}) once with its own
     * AnimationController and records "animation <describe> <name>" whenever a controller's animation changes.
     */
    public void playAnimations() {
        Method[] methods = getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (method.getReturnType() != PlayState.class || method.getParameterCount() != 1
                    || method.getParameterTypes()[0] != AnimationEvent.class) continue;
            String controllerName = method.getName();
            AnimationController<ADragonBase> controller = controllers.computeIfAbsent(controllerName, n -> new AnimationController<>(this, n));
            Object state;
            try {
                state = method.invoke(this, new AnimationEvent<>(this, controller));
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String animation = state == PlayState.STOP ? null : controller.getCurrentAnimationName();
            String previous = playedAnimations.put(controllerName, animation);
            if (animation != null && !animation.equals(previous)) f_19853_.record("animation " + describe() + " " + animation);
        }
    }

    /** the animation each controller is playing now (null = stopped) */
    public Map<String, String> currentAnimations() { return new HashMap<>(playedAnimations); }
}
