/*
 * Builds TabataElegir and CalendarView in Robolectric, clicks their buttons and reads what each
 * click started from the activity's shadow. A session is faked by adding a row through
 * DatabaseHandler before the screen is built, since TabataElegir reads it only in onCreate.
 */
package com.lorrolor.tabata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** TabataElegir, its header and CalendarView. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static boolean loggedIn() {
        return new UserFunctions().isUserLoggedIn(RuntimeEnvironment.getApplication());
    }

    private static TabataElegir elegir() {
        return Robolectric.buildActivity(TabataElegir.class).setup().get();
    }

    private static Intent click(TabataElegir elegir, int id) {
        elegir.findViewById(id).performClick();
        // Returns and consumes the intent the click started, or null when the click started
        // nothing.
        return shadowOf(elegir).getNextStartedActivity();
    }

    @Test
    public void eachChoiceOpensItsScreen() {
        // One screen serves every click, because click consumes each intent before the next.
        TabataElegir elegir = elegir();
        int[] ids = {R.id.randomtabata, R.id.abstabata, R.id.pushuptabata};
        String[] tipos = {"Random tabata", "Abs tabata", "Push-up tabata"};
        for (int i = 0; i < ids.length; i++) {
            Intent next = click(elegir, ids[i]);
            assertEquals(TabataDesc.class.getName(), next.getComponent().getClassName());
            assertEquals(tipos[i], next.getStringExtra("tipo_ejercicio"));
            // TabataDesc accepts what it is handed.
            Robolectric.buildActivity(TabataDesc.class, next).setup();
        }
        Intent custom = click(elegir, R.id.customtabata);
        assertEquals(TabataCustom.class.getName(), custom.getComponent().getClassName());
    }

    @Test
    public void headerLoggedInLogsOutAndOpensTheCalendar() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser("ana", "ana@mail.test", "1", "now");
        TabataElegir elegir = elegir();

        // The calendar is clicked first, because the log button both finishes the screen and
        // clears the session.
        assertEquals(CalendarView.class.getName(), click(elegir, R.id.btnCalendar).getComponent().getClassName());
        assertEquals(Inicio.class.getName(), click(elegir, R.id.btnLog).getComponent().getClassName());
        assertFalse(loggedIn());
        assertTrue(elegir.isFinishing());
    }

    @Test
    public void headerLoggedOutOpensInicioAndNoCalendar() {
        TabataElegir elegir = elegir();

        // Logged out, the calendar button has no listener, so nothing is started.
        assertNull(click(elegir, R.id.btnCalendar));
        assertEquals(Inicio.class.getName(), click(elegir, R.id.btnLog).getComponent().getClassName());
    }

    private static void assertMonth(CalendarView calendar, YearMonth month) {
        String title = ((TextView) calendar.findViewById(R.id.title)).getText().toString();
        // The title is rebuilt with java.time in the default locale so that it matches the pattern
        // CalendarView passes to DateFormat.
        assertEquals(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())), title);
        GridView grid = (GridView) calendar.findViewById(R.id.gridview);
        assertEquals(7, grid.getNumColumns());
        // A row of weekday names, Sunday first, then blanks up to the weekday of the 1st.
        int blanks = month.atDay(1).getDayOfWeek().getValue() % 7;
        // getValue runs from Monday = 1 to Sunday = 7, and the modulo maps Sunday to 0 blanks. A
        // month starting on a Wednesday gives 3 blanks at indexes 7 to 9, the last at 6 + 3, and
        // "1" at 10. The expected "Sun" holds only where the default locale's short name for
        // Sunday is that.
        assertEquals("Sun", grid.getAdapter().getItem(0));
        if (blanks > 0) {
            assertEquals("", grid.getAdapter().getItem(6 + blanks));
        }
        assertEquals("1", grid.getAdapter().getItem(7 + blanks));
        // A 30-day month starting on a Wednesday has 7 + 3 + 30 = 40 cells.
        assertEquals(7 + blanks + month.lengthOfMonth(), grid.getAdapter().getCount());
    }

    @Test
    public void calendarShowsTheCurrentMonthAndStepsThroughMonths() {
        CalendarView calendar = Robolectric.buildActivity(CalendarView.class).setup().get();
        YearMonth now = YearMonth.now();
        assertMonth(calendar, now);

        calendar.findViewById(R.id.next).performClick();
        assertMonth(calendar, now.plusMonths(1));

        calendar.findViewById(R.id.previous).performClick();
        // Two steps back from one step ahead land on the month before the current one.
        calendar.findViewById(R.id.previous).performClick();
        assertMonth(calendar, now.minusMonths(1));
    }
}
