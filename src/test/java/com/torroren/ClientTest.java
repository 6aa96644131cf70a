package com.torroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * Issue 4: the client mixins, through the example's camera and screen verbs: J52 the third-person camera of the giant
 * Gronckle variants, J130 the gender badge and personality line of the dragon inventory screen. UUID 0-33 gives a male
 * Aggressive Night Fury, 0-16 a female Wild one.
 */
class ClientTest extends GameTest {
    /** distance, x, y, z of the camera after this camera line, with the player riding or not */
    private double[] camera(String line) {
        List<String> out = run(line);
        assertEquals(1, out.size(), out::toString);
        String[] words = out.get(0).split(" ");
        assertEquals("distance", words[1], out::toString);
        return new double[] {Double.parseDouble(words[2]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                Double.parseDouble(words[6])};
    }

    /** the third-person camera is this far behind the rider's eyes (it looks along +z) and lifted this much */
    private void assertThirdPerson(double distance, double lift) {
        Vec3 eyes = player.m_146892_();
        double[] camera = camera("camera");
        assertEquals(distance, camera[0]);
        assertEquals(eyes.f_82479_, camera[1], 0.01D);
        assertEquals(eyes.f_82480_ + lift, camera[2], 0.01D);
        assertEquals(eyes.f_82481_ - distance, camera[3], 0.01D);
    }

    private void ride(String typeAndVariant) {
        run("ride " + summon(typeAndVariant + " 3 64 0").m_142049_());
    }

    @Test
    void thirdPersonCameraIsPulledBackAndLiftedOnTheGiantGronckles() throws Exception {
        start();
        ride("isleofberk:gronckle foreverwing");
        assertThirdPerson(28.0D, 8.0D);
        ride("isleofberk:gronckle purple_death");
        assertThirdPerson(24.0D, 6.0D);
        ride("isleofberk:gronckle bewilderbeast");
        assertThirdPerson(22.0D, 5.5D);
    }

    /** J52 branches: on foot, a plain Gronckle and a giant's name on another base keep the stock 4 and no lift. */
    @Test
    void otherCamerasKeepTheStockDistance() throws Exception {
        start();
        assertThirdPerson(4.0D, 0.0D);
        ride("isleofberk:gronckle");
        assertThirdPerson(4.0D, 0.0D);
        ride("isleofberk:night_fury bewilderbeast");
        assertThirdPerson(4.0D, 0.0D);
    }

    private List<String> screen(int mouseX, int mouseY) {
        return run("screen " + mouseX + " " + mouseY).stream().filter(line -> line.startsWith("draw ")).toList();
    }

    /** the x y at which this text was drawn */
    private static int[] textAt(List<String> drawn, String text) {
        String line = drawn.stream().filter(l -> l.startsWith("draw text \"" + text + "\" at ")).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn: " + drawn));
        String[] words = line.substring(("draw text \"" + text + "\" at ").length()).split(" ");
        return new int[] {Integer.parseInt(words[0]), Integer.parseInt(words[1])};
    }

    @Test
    void inventoryScreenShowsTheGenderBadgeThePersonalityAndItsTooltipOnHover() throws Exception {
        start();
        Entity male = summon("isleofberk:night_fury", null, 33L, 3.0D, 64.0D, 0.0D);
        run("ride " + male.m_142049_());
        List<String> drawn = screen(0, 0);
        assertTrue(drawn.stream().anyMatch(l -> l.startsWith("draw text \"♂ Male\" at ") && l.endsWith(" color #55aaff")), drawn::toString);
        assertTrue(drawn.stream().anyMatch(l -> l.startsWith("draw fill ") && l.endsWith(" color #ff55aaff")), drawn::toString);
        assertTrue(drawn.stream().anyMatch(l -> l.startsWith("draw text \"Personality: Aggressive\" at ") && l.endsWith(" color #ff5555")),
                drawn::toString);
        assertTrue(drawn.stream().noneMatch(l -> l.startsWith("draw tooltip")), drawn::toString);

        int[] at = textAt(drawn, "Personality: Aggressive");
        List<String> hovered = screen(at[0] + 4, at[1] + 4);
        assertEquals("draw tooltip \"Personality: Aggressive\" \"Buffs: strength in combat, stronger rage when badly hurt.\""
                + " \"Weakness: harder to control and more likely to start fights.\" at " + (at[0] + 4) + " " + (at[1] + 4),
                hovered.get(hovered.size() - 1));
    }

    /** J130 branches: the female badge in pink, and the tooltip's hover area (edges included, one pixel beyond not). */
    @Test
    void femaleBadgeAndTheEdgesOfTheHoverArea() throws Exception {
        start();
        Entity female = summon("isleofberk:night_fury", null, 16L, 3.0D, 64.0D, 0.0D);
        run("ride " + female.m_142049_());
        List<String> drawn = screen(0, 0);
        assertTrue(drawn.stream().anyMatch(l -> l.startsWith("draw text \"♀ Female\" at ") && l.endsWith(" color #ff77cc")), drawn::toString);
        assertTrue(drawn.stream().anyMatch(l -> l.startsWith("draw text \"Personality: Wild\" at ") && l.endsWith(" color #77dd66")),
                drawn::toString);

        int[] at = textAt(drawn, "Personality: Wild");
        int right = at[0] + Minecraft.m_91087_().f_91062_.m_92895_("Personality: Wild");
        int bottom = at[1] + 10;
        for (int[] inside : new int[][] {{at[0], at[1]}, {right, bottom}}) {
            assertTrue(screen(inside[0], inside[1]).stream().anyMatch(l -> l.startsWith("draw tooltip \"Personality: Wild\"")));
        }
        for (int[] outside : new int[][] {{at[0] - 1, at[1]}, {right + 1, at[1]}, {at[0], at[1] - 1}, {at[0], bottom + 1}}) {
            assertTrue(screen(outside[0], outside[1]).stream().noneMatch(l -> l.startsWith("draw tooltip")), () -> outside[0] + " " + outside[1]);
        }
    }
}
