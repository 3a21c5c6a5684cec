/*
 * Exercises the workout screens in Robolectric: TabataDesc's random picks with its start and
 * change buttons, TabataCustom's checklist, the timed Tabata screen and the lookup tables in
 * Comunes. Timing tests advance the main looper's clock with idle instead of waiting, so a
 * 235-second workout runs at once. picks reads the four numbered extras that a screen hands to
 * Tabata or TabataRdo.
 */
package com.lorrolor.tabata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The workout jobs: TabataDesc, TabataCustom, Tabata and the tables of Comunes. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    /**
     * The three types TabataElegir passes to TabataDesc.
     */
    private static final String[] TIPOS = {"Random tabata", "Abs tabata", "Push-up tabata"};

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String[] picks(Intent tabata, String key) {
        String[] values = new String[4];
        for (int i = 0; i < 4; i++) {
            // Keys are numbered from 1, so key nombre_e gives nombre_e1 to nombre_e4.
            values[i] = tabata.getStringExtra(key + (i + 1));
        }
        return values;
    }

    private static void idle(int seconds) {
        // idleFor moves the main looper's clock forward and runs every task due up to that point,
        // timers included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // TabataDesc

    private static TabataDesc desc(String tipo) {
        return Robolectric.buildActivity(TabataDesc.class,
                new Intent().putExtra("tipo_ejercicio", tipo)).setup().get();
    }

    @Test
    public void descShowsFourPicksOfItsType() {
        for (String tipo : TIPOS) {
            List<String> names = new ArrayList<>();
            for (String[] row : Comunes.getEjercicios(tipo)) {
                // Column 1 of each Comunes row is the exercise name and column 0 its id, as
                // everyIdHasOneNameAndAnAnimation also checks.
                names.add(row[1]);
            }
            TabataDesc desc = desc(tipo);
            int[] ids = {R.id.txt_ejercicio1, R.id.txt_ejercicio2, R.id.txt_ejercicio3, R.id.txt_ejercicio4};
            HashSet<String> shown = new HashSet<>();
            for (int id : ids) {
                assertTrue(tipo, names.contains(text(desc, id)));
                shown.add(text(desc, id));
            }
            assertEquals(tipo, text(desc, R.id.tipotabata));
            // Distinct picks are required only of the two typed lists; for Random tabata the test
            // accepts repeats.
            if (!tipo.equals("Random tabata")) {
                assertEquals(tipo, 4, shown.size());
            }
        }
    }

    @Test
    public void descStartHandsTabataThePicksInTheOrderShown() {
        TabataDesc desc = desc("Abs tabata");
        desc.findViewById(R.id.btnStart).performClick();
        Intent tabata = shadowOf(desc).getNextStartedActivity();

        assertEquals(Tabata.class.getName(), tabata.getComponent().getClassName());
        String[] names = picks(tabata, "nombre_e");
        String[] ids = picks(tabata, "id_e");
        assertEquals(Arrays.asList(text(desc, R.id.txt_ejercicio1), text(desc, R.id.txt_ejercicio2),
                text(desc, R.id.txt_ejercicio3), text(desc, R.id.txt_ejercicio4)), Arrays.asList(names));
        for (int i = 0; i < 4; i++) {
            // Each id must name the exercise shown in the same slot, so ids and names travel as
            // matching pairs.
            assertEquals(names[i], Comunes.getTxtEjercicio(Integer.parseInt(ids[i])));
        }
    }

    @Test
    public void descChangeRestartsWithTheSameType() {
        TabataDesc desc = desc("Push-up tabata");
        desc.findViewById(R.id.btnChange).performClick();
        Intent again = shadowOf(desc).getNextStartedActivity();

        assertEquals(TabataDesc.class.getName(), again.getComponent().getClassName());
        assertEquals("Push-up tabata", again.getStringExtra("tipo_ejercicio"));
        assertTrue(desc.isFinishing());
    }

    // TabataCustom

    private static ActivityController<TabataCustom> custom() {
        ActivityController<TabataCustom> controller = Robolectric.buildActivity(TabataCustom.class).setup();
        // Idling runs the work posted during setup, so the list rows exist as children before
        // check clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Checks rows by clicking the row, or, where asked, its box. */
    private static void check(TabataCustom custom, boolean onTheBox, int... rows) {
        ListView list = (ListView) custom.findViewById(R.id.listaEjercicios);
        for (int row : rows) {
            // getChildAt counts visible children, which matches the list position only while the
            // list is not scrolled.
            android.view.View item = list.getChildAt(row);
            if (onTheBox) {
                item.findViewById(R.id.CheckBox01).performClick();
            } else {
                // performItemClick passes the row as both the position and the id.
                list.performItemClick(item, row, row);
            }
        }
    }

    private static Intent startCustom(TabataCustom custom) {
        custom.findViewById(R.id.btnStartCustom).performClick();
        return shadowOf(custom).getNextStartedActivity();
    }

    @Test
    public void customRefusesNoPickAndMoreThanFour() {
        TabataCustom custom = custom().get();
        // With nothing checked, the start button starts nothing and shows an alert instead.
        assertNull(startCustom(custom));
        assertEquals("You must choose at least one exercise",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Five rows are checked by clicking the rows, one more than the limit.
        check(custom, false, 0, 1, 2, 3, 4);
        assertNull(startCustom(custom));
        assertEquals("You can't choose more than 4 exercises",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void customFillsTheFourSlotsFromOneToFourPicks() {
        // Rows 0 to 3 are ids 1 to 4: A, B, C, D.
        String[][] expected = {{"1", "1", "1", "1"}, {"1", "2", "1", "2"}, {"1", "2", "3", "2"}, {"1", "2", "3", "4"}};
        for (int c = 1; c <= 4; c++) {
            TabataCustom custom = custom().get();
            int[] rows = new int[c];
            for (int i = 0; i < c; i++) {
                rows[i] = i;
            }
            // Odd counts check by clicking rows and even counts by clicking the boxes, so both
            // ways of checking are covered. expected shows one pick filling all four slots, two
            // alternating, and three adding the second again.
            check(custom, c % 2 == 0, rows);
            Intent tabata = startCustom(custom);
            assertEquals(Tabata.class.getName(), tabata.getComponent().getClassName());
            assertEquals(Arrays.asList(expected[c - 1]), Arrays.asList(picks(tabata, "id_e")));
            // The fourth name must match the fourth id, for example id 2 for two picks.
            assertEquals(Comunes.getTxtEjercicio(Integer.parseInt(expected[c - 1][3])),
                    tabata.getStringExtra("nombre_e4"));
        }
    }

    @Test
    public void customKeepsCheckedRowsOverARotation() {
        ActivityController<TabataCustom> controller = custom();
        check(controller.get(), false, 0, 2);

        controller.recreate();

        // Rows 0 and 2 are ids 1 and 3. recreate rebuilds the activity as a rotation would, and
        // the two picks still alternate over the four slots.
        assertEquals(Arrays.asList("1", "3", "1", "3"), Arrays.asList(picks(startCustom(controller.get()), "id_e")));
    }

    // Tabata

    private static final String[] IDS = {"11", "12", "13", "15"};

    /**
     * Builds Tabata with the ids and their matching Comunes names, in the same extras TabataDesc
     * and TabataCustom send.
     */
    private static ActivityController<Tabata> tabataController() {
        Intent intent = new Intent();
        for (int i = 0; i < 4; i++) {
            intent.putExtra("id_e" + (i + 1), IDS[i]);
            intent.putExtra("nombre_e" + (i + 1), Comunes.getTxtEjercicio(Integer.parseInt(IDS[i])));
        }
        return Robolectric.buildActivity(Tabata.class, intent).setup();
    }

    private static Tabata tabata() {
        return tabataController().get();
    }

    @Test
    public void workoutLasts235SecondsAndEndsOnTabataRdo() {
        Tabata tabata = tabata();
        // The btn button starts the timer; nothing counts until it is clicked.
        tabata.findViewById(R.id.btn).performClick();

        // One second before the 235 s mark nothing is started, and the last second starts
        // TabataRdo, so the boundary is exact.
        idle(234);
        assertNull(shadowOf(tabata).getNextStartedActivity());
        idle(1);
        Intent rdo = shadowOf(tabata).getNextStartedActivity();

        assertEquals(TabataRdo.class.getName(), rdo.getComponent().getClassName());
        assertEquals(Arrays.asList(IDS), Arrays.asList(picks(rdo, "id_e")));
        // These are the Comunes names for ids 11, 12, 13 and 15, carried through Tabata to the
        // result screen.
        TabataRdo result = Robolectric.buildActivity(TabataRdo.class, rdo).setup().get();
        assertEquals("V-Up", text(result, R.id.rdoe1));
        assertEquals("Full Sit Up", text(result, R.id.rdoe2));
        assertEquals("Crunch", text(result, R.id.rdoe3));
        assertEquals("Plank", text(result, R.id.rdoe4));
    }

    @Test
    public void stopThenStartResumesWhereItStopped() {
        Tabata tabata = tabata();
        tabata.findViewById(R.id.btn).performClick();
        idle(10);
        // A second click stops the timer, and the button then reads Start again.
        tabata.findViewById(R.id.btn).performClick();

        assertEquals("Start", text(tabata, R.id.btn));
        // 10 s into 235 s leaves 225 s, shown as 3:45, and a minute of idling while stopped must
        // not change it.
        assertEquals("3:45", text(tabata, R.id.txt_tiempo_total));
        idle(60);
        assertEquals("3:45", text(tabata, R.id.txt_tiempo_total));

        tabata.findViewById(R.id.btn).performClick();
        // Of the 225 s still due, 224 leave nothing started and one more reaches TabataRdo, so the
        // stop neither lost nor added time.
        idle(224);
        assertNull(shadowOf(tabata).getNextStartedActivity());
        idle(1);
        assertEquals(TabataRdo.class.getName(), shadowOf(tabata).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyedWorkoutStopsItsTimer() {
        ActivityController<Tabata> controller = tabataController();
        Tabata tabata = controller.get();
        tabata.findViewById(R.id.btn).performClick();
        idle(10);

        controller.pause().stop().destroy();
        // 230 s after the first 10 s passes the 235 s end, so a timer still running would have
        // started TabataRdo.
        idle(230);

        assertNull(shadowOf(tabata).getNextStartedActivity());
    }

    @Test
    public void workoutSpeaksCountdownsNamesAndTheNextExercise() {
        Tabata tabata = tabata();
        tabata.findViewById(R.id.btn).performClick();
        idle(50);

        // Lead-in: 3, 2, 1 and no "Next exercise"; first exercise: its name, then 3, 2, 1 before
        // it ends; rest: the next name, then 3, 2, 1.
        List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
        // ShadowTextToSpeech keeps every string passed to speak, in order; only the first 12, all
        // reached within the 50 s idled, are compared.
        assertEquals(Arrays.asList("3", "2", "1", "V-Up", "3", "2", "1", "Next exercise Full Sit Up",
                "3", "2", "1", "Full Sit Up"), spoken.subList(0, 12));
    }

    // Comunes

    @Test
    public void everyIdHasOneNameAndAnAnimation() {
        // TabataCustom is built only to read its list adapter, whose row at position id - 1 holds
        // exercise id.
        TabataCustom custom = custom().get();
        ListView list = (ListView) custom.findViewById(R.id.listaEjercicios);
        HashSet<Integer> animations = new HashSet<>();
        // Ids 1 to 29 cover the whole list, as the count checks at the end confirm.
        for (int id = 1; id <= 29; id++) {
            String name = Comunes.getTxtEjercicio(id);
            for (String tipo : TIPOS) {
                for (String[] row : Comunes.getEjercicios(tipo)) {
                    if (row[0].equals(String.valueOf(id))) {
                        assertEquals(name, row[1]);
                    }
                }
            }
            TabataCustom.Ejercicio row = (TabataCustom.Ejercicio) list.getAdapter().getItem(id - 1);
            assertEquals(String.valueOf(id), row.getId());
            assertEquals(name, row.getName());
            assertTrue(RuntimeEnvironment.getApplication().getDrawable(Comunes.getImagen(id)) instanceof AnimationDrawable);
            animations.add(Comunes.getImagen(id));
        }
        // 29 distinct drawables means no two ids share an animation.
        assertEquals(29, animations.size());
        assertEquals(29, list.getAdapter().getCount());
    }

    @Test
    public void unknownIdFallsBackToTheFirstAnimationAndItsNumber() {
        // Id 30 is past the list, so getImagen falls back to e1anim and getTxtEjercicio to the id
        // as text.
        assertEquals(R.drawable.e1anim, Comunes.getImagen(30));
        assertEquals("30", Comunes.getTxtEjercicio(30));
    }
}
