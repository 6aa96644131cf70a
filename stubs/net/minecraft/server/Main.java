// Stand-in for net.minecraft.server.Main (Minecraft 1.18.2's server entry point), written for this project: the example console game.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideable;
import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser;
import com.GACMD.isleofberk.gui.DragonInventoryScreen;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One player in a single-player world, driven by lines on standard input: lines starting with '/' are
 * commands, the others host verbs (what the player or the game does). After each line, what happened
 * (the levels' journals and the client's draw log) is printed and cleared.
 */
public class Main {
    /** a host verb; args[0] is the verb itself */
    public interface Verb {
        void run(Main game, String[] args) throws Exception;
    }

    private static final Map<String, Verb> VERBS = new LinkedHashMap<>();

    static {
        addVerb("summon", Main::summon);
        addVerb("ride", (g, a) -> { if (!g.player.startRiding(g.entity(a, 1))) g.out("could not ride"); });
        addVerb("tick", (g, a) -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) g.server.tickServer(); });
        addVerb("give", Main::give);
        addVerb("use", Main::use);
        addVerb("attack", Main::attack);
        addVerb("setblock", Main::setblock);
        addVerb("status", Main::status);
        addVerb("look", Main::look);
        addVerb("key", Main::key);
        addVerb("move", Main::move);
        addVerb("fire", (g, a) -> g.mount().riderFire());
        addVerb("fly", Main::fly);
        addVerb("breed", Main::breed);
        addVerb("target", (g, a) -> ((Mob) g.entity(a, 1)).m_6710_((LivingEntity) g.entity(a, 2)));
        addVerb("tame", (g, a) -> ((TamableAnimal) g.entity(a, 1)).tame(g.player));
        addVerb("biome", (g, a) -> g.player.f_19853_.setBiome(new ResourceLocation(a[1])));
        addVerb("camera", Main::camera);
        addVerb("screen", Main::screen);
        // gamemode creative|survival: the player's instabuild ability (creative spends no items)
        addVerb("gamemode", (g, a) -> g.player.m_150110_().f_35937_ = a.length > 1 && a[1].equals("creative"));
        addVerb("config", Main::config);
    }

    public static void addVerb(String name, Verb verb) { VERBS.put(name, verb); }

    public final MinecraftServer server;
    public final ServerPlayer player;
    /** what the last line printed besides the journals */
    private final List<String> output = new ArrayList<>();

    public Main(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * Minecraft's Main parses launch options, reads the server properties and world, and starts a
     * dedicated server thread. This one starts the mods with a fixed seed and one player, then
     * plays commands read from standard input.
     */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = ModLoader.start(Path.of("run"), 42L);
        // Minecraft's Main always builds a dedicated server; here the server is single-player
        // unless the argument dedicated is given.
        if (List.of(args).contains("dedicated")) server.setSingleplayer(false);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level, "Player");
        player.setPos(0.0D, 64.0D, 0.0D);
        level.m_7967_(player);
        Main game = new Main(server, player);
        game.drain().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Minecraft's Main returns once the server thread is running, and the dedicated server
        // reads its own console. Here this loop runs each input line on the calling thread and
        // prints what the line caused before reading the next one.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            game.run(line);
            game.drain().forEach(System.out::println);
        }
    }

    /** runs one input line; errors are reported as output, never thrown */
    public void run(String line) {
        try {
            if (line.startsWith("/")) {
                server.getCommands().execute(line.substring(1), new CommandSourceStack(player, (ServerLevel) player.f_19853_));
                return;
            }
            String[] args = line.split("\\s+");
            Verb verb = VERBS.get(args[0]);
            if (verb == null) throw new IllegalArgumentException("unknown verb " + args[0] + " (verbs: " + String.join(", ", VERBS.keySet()) + ")");
            verb.run(this, args);
        } catch (Exception e) {
            out("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }

    /** the output and journal lines since the last call, which are then cleared */
    public List<String> drain() {
        List<String> lines = new ArrayList<>(output);
        output.clear();
        for (ServerLevel level : server.levels()) {
            lines.addAll(level.journal);
            level.journal.clear();
        }
        List<String> drawn = Minecraft.m_91087_().drawLog;
        drawn.forEach(d -> lines.add("draw " + d));
        drawn.clear();
        return lines;
    }

    public void out(String line) { output.add(line); }

    /** the entity with this id in any level ("player" is the player) */
    public Entity entity(String[] args, int index) {
        if (args.length <= index) throw new IllegalArgumentException("missing entity id");
        if (args[index].equals("player")) return player;
        int id = Integer.parseInt(args[index].replace("#", ""));
        AABB everywhere = new AABB(-3.0E7D, -2048.0D, -3.0E7D, 3.0E7D, 2048.0D, 3.0E7D);
        for (ServerLevel level : server.levels()) {
            List<Entity> found = level.m_6443_(Entity.class, everywhere, e -> e.m_142049_() == id);
            if (!found.isEmpty()) return found.get(0);
        }
        throw new IllegalArgumentException("no entity #" + id);
    }

    public static String num(double v) {
        String s = String.format(Locale.ROOT, "%.2f", v);
        return s.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    private static boolean isNumber(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");
    }

    /** summon <type id> [variant] [x y z] [natural] */
    private static void summon(Main g, String[] a) throws Exception {
        if (a.length < 2) throw new IllegalArgumentException("summon <type> [variant] [x y z] [natural]");
        EntityType<?> type = EntityType.byId(a[1]);
        if (type == null) throw new IllegalArgumentException("unknown entity type " + a[1]);
        int i = 2;
        String variant = a.length > i && !isNumber(a[i]) && !a[i].equals("natural") ? a[i++] : null;
        double x = g.player.m_20185_(), y = g.player.m_20186_(), z = g.player.m_20189_();
        if (a.length >= i + 3 && isNumber(a[i])) {
            x = Double.parseDouble(a[i]);
            y = Double.parseDouble(a[i + 1]);
            z = Double.parseDouble(a[i + 2]);
            i += 3;
        }
        boolean natural = a.length > i && a[i].equals("natural");
        Level level = g.player.f_19853_;
        Entity entity = type.m_20615_(level);
        entity.setPos(x, y, z);
        if (variant != null) {
            Method set;
            try {
                set = entity.getClass().getMethod("setVariantName", String.class);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(a[1] + " has no variants");
            }
            set.invoke(entity, variant);
        }
        boolean added;
        if (natural) {
            if (!(entity instanceof Mob mob)) throw new IllegalArgumentException(a[1] + " is not a mob");
            added = level.spawnNaturally(mob, MobSpawnType.NATURAL);
        } else {
            added = level.m_7967_(entity);
        }
        if (!added) g.out(entity.describe() + " did not spawn");
    }

    /** give <item id> [count]: into the main hand */
    private static void give(Main g, String[] a) {
        if (a.length < 2) throw new IllegalArgumentException("give <item> [count]");
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1]));
        if (item == null) throw new IllegalArgumentException("unknown item " + a[1]);
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
        g.out("main hand: " + g.player.m_21120_(InteractionHand.MAIN_HAND));
    }

    /** use | use on <entity id>: the main-hand item, in the air or on a living entity */
    private static void use(Main g, String[] a) {
        ItemStack stack = g.player.m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) throw new IllegalArgumentException("nothing in the main hand");
        if (a.length > 1 && a[1].equals("on")) {
            if (!(g.entity(a, 2) instanceof LivingEntity target)) throw new IllegalArgumentException("not a living entity");
            g.out("use on " + target.describe() + ": " + stack.m_41720_().m_6880_(stack, g.player, target, InteractionHand.MAIN_HAND)
                    + ", main hand: " + g.player.m_21120_(InteractionHand.MAIN_HAND));
            return;
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(g.player.f_19853_, g.player, InteractionHand.MAIN_HAND);
        if (result.getObject() != stack) g.player.m_21008_(InteractionHand.MAIN_HAND, result.getObject());
        g.out("use: " + result.getResult() + ", main hand: " + g.player.m_21120_(InteractionHand.MAIN_HAND));
    }

    /** attack <attacker id> <target id> [amount] */
    private static void attack(Main g, String[] a) {
        if (!(g.entity(a, 1) instanceof LivingEntity attacker)) throw new IllegalArgumentException("the attacker must be living");
        Entity target = g.entity(a, 2);
        float amount = a.length > 3 ? Float.parseFloat(a[3]) : 1.0F;
        if (!target.m_6469_(DamageSource.m_19370_(attacker), amount)) g.out("no damage");
    }

    /** the Isle of Berk dragon the player rides */
    private ADragonBase mount() {
        if (!(player.m_20202_() instanceof ADragonBase dragon)) throw new IllegalArgumentException("not riding an Isle of Berk dragon");
        return dragon;
    }

    /** look <x y z>: the player turns its head toward the point */
    private static void look(Main g, String[] a) {
        Vec3 to = new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])).m_82546_(g.player.m_146892_());
        g.player.m_146922_((float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_)));
        g.player.m_146926_((float) Math.toDegrees(-Math.atan2(to.f_82480_, Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_))));
    }

    /** fly on|off: the rider's take-off or landing key; fly <id> [off]: a dragon takes off (as its flight AI would) or lands */
    private static void fly(Main g, String[] a) {
        boolean rider = a.length > 1 && (a[1].equals("on") || a[1].equals("off"));
        if (!((rider ? g.mount() : g.entity(a, 1)) instanceof ADragonBaseFlyingRideable dragon)) throw new IllegalArgumentException("not a flying dragon");
        if (rider) dragon.setRiderFlight(a[1].equals("on"));
        else dragon.setIsFlying(!(a.length > 2 && a[2].equals("off")));
    }

    /** key primary|second on|off: a held ability key, re-sent every tick while held */
    private static void key(Main g, String[] a) {
        if (a.length < 3) throw new IllegalArgumentException("key primary|second on|off");
        g.mount().setKeyHeld(a[1].equals("primary"), a[2].equals("on"));
    }

    /** move <forward> [strafe]: the player's movement keys (W/S and A/D as 1, 0 or -1), held until changed */
    private static void move(Main g, String[] a) {
        if (a.length < 2) throw new IllegalArgumentException("move <forward> [strafe]");
        g.player.f_20902_ = Float.parseFloat(a[1]);
        g.player.f_20900_ = a.length > 2 ? Float.parseFloat(a[2]) : 0.0F;
    }

    /** breed <entity id> <entity id>: both fall in love and the first breeds with the second */
    private static void breed(Main g, String[] a) {
        Animal first = (Animal) g.entity(a, 1), second = (Animal) g.entity(a, 2);
        first.setInLove(g.player);
        second.setInLove(g.player);
        first.m_27563_((ServerLevel) first.f_19853_, second);
    }

    /** camera [first]: sets the player's camera up (third person unless "first") and prints it */
    private static void camera(Main g, String[] a) {
        Camera camera = Minecraft.m_91087_().camera;
        camera.m_90575_(g.player.f_19853_, g.player, !(a.length > 1 && a[1].equals("first")), false, 1.0F);
        Vec3 at = camera.getPosition();
        g.out("camera distance " + num(camera.getDistance()) + " at " + num(at.f_82479_) + " " + num(at.f_82480_) + " " + num(at.f_82481_));
    }

    /** screen [mouseX mouseY]: opens the ridden dragon's inventory screen and renders one frame */
    private static void screen(Main g, String[] a) {
        Minecraft.m_91087_().setScreen(new DragonInventoryScreen(g.mount()));
        Minecraft.m_91087_().renderScreen(a.length > 2 ? Integer.parseInt(a[1]) : 0, a.length > 2 ? Integer.parseInt(a[2]) : 0);
    }

    /** config <key> <value>: a server config value is changed while the game runs (as Forge reloads an edited config file) */
    private static void config(Main g, String[] a) {
        if (a.length < 3) throw new IllegalArgumentException("config <key> <value>");
        for (ModContainer mod : ModLoader.mods()) {
            for (ForgeConfigSpec spec : mod.getConfigs().values()) {
                for (ForgeConfigSpec.ConfigValue<?> value : spec.getValues()) {
                    if (!value.getPath().get(value.getPath().size() - 1).equals(a[1])) continue;
                    if (value instanceof ForgeConfigSpec.BooleanValue b) b.set(Boolean.parseBoolean(a[2]));
                    else if (value instanceof ForgeConfigSpec.IntValue i) i.set(Integer.parseInt(a[2]));
                    else throw new IllegalArgumentException(a[1] + " is not a boolean or number");
                    g.out("config " + a[1] + " = " + value.get());
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no config value " + a[1]);
    }

    /** setblock <x y z> <block id> */
    private static void setblock(Main g, String[] a) {
        if (a.length < 5) throw new IllegalArgumentException("setblock <x y z> <block>");
        ResourceLocation id = new ResourceLocation(a[4]);
        if (!ForgeRegistries.BLOCKS.containsKey(id)) throw new IllegalArgumentException("unknown block " + a[4]);
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
        g.player.f_19853_.m_7731_(pos, block.m_49966_(), 3);
    }

    /** status <entity id>: type, position, health, effects, fire, air and breath fuel below full, target, following, sitting or sleeping, riding, persistent data */
    private static void status(Main g, String[] a) {
        Entity e = g.entity(a, 1);
        g.out(e.describe() + " at " + num(e.m_20185_()) + " " + num(e.m_20186_()) + " " + num(e.m_20189_())
                + (e.m_6084_() ? "" : " (dead/removed)"));
        if (e instanceof LivingEntity living) {
            g.out("  health " + num(living.m_21223_()) + "/" + num(living.m_21233_()));
            for (MobEffect effect : ForgeRegistries.MOB_EFFECTS.getValues()) {
                MobEffectInstance instance = living.m_21124_(effect);
                if (instance != null) g.out("  effect " + instance);
            }
        }
        if (e.isOnFire()) g.out("  on fire " + e.getRemainingFireTicks() + "t");
        if (e.m_20146_() < e.m_6062_()) g.out("  air " + e.m_20146_() + "/" + e.m_6062_());
        if (e instanceof ADragonBaseFlyingRideableBreathUser breather && breather.getRemainingFuel() < breather.getMaxFuel()) {
            g.out("  fuel " + breather.getRemainingFuel() + "/" + breather.getMaxFuel());
        }
        if (e instanceof Mob mob && mob.m_5448_() != null) g.out("  target " + mob.m_5448_().describe());
        if (e instanceof ADragonBase dragon && dragon.isDragonFollowing()) g.out("  following");
        if (e instanceof ADragonBase dragon && (dragon.isDragonSitting() || dragon.isDragonSleeping())) g.out(dragon.isDragonSleeping() ? "  sleeping" : "  sitting");
        if (e.m_20202_() != null) g.out("  riding " + e.m_20202_().describe());
        for (Entity passenger : e.m_20197_()) g.out("  passenger " + passenger.describe());
        g.out("  data " + e.getPersistentData());
    }
}
