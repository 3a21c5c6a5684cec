/*
 * Shows one month as a seven-column grid and steps back or forward through months. onCreate pins
 * mes to the 1st of the current month and wires the previous and next buttons to shift it by one
 * month. Each shift calls pintaMes, which rebuilds the title and every cell from mes alone, so mes
 * is the only state the screen keeps.
 */
package com.lorrolor.tabata;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month calendar. The grid starts with the seven weekday names, Sunday first, then blanks up to the
 * weekday of the 1st and the days of the month. Previous and next step one month.
 */
public class CalendarView extends Activity {

    private Calendar mes;
    private TextView title;
    private GridView gridview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);

        mes = Calendar.getInstance();
        // Day 1 makes DAY_OF_WEEK below give the weekday of the 1st. Since every month has a 1st,
        // adding months never has to clamp the day.
        mes.set(Calendar.DAY_OF_MONTH, 1);
        title = (TextView) findViewById(R.id.title);
        gridview = (GridView) findViewById(R.id.gridview);

        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mes.add(Calendar.MONTH, -1);
                pintaMes();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mes.add(Calendar.MONTH, 1);
                pintaMes();
            }
        });
        pintaMes();
    }

    private void pintaMes() {
        title.setText(DateFormat.format("MMMM yyyy", mes));
        ArrayList<String> dias = new ArrayList<String>();
        String[] semana = new DateFormatSymbols().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            dias.add(semana[d]);
        }
        // DAY_OF_WEEK counts from SUNDAY = 1, so a month whose 1st is a Wednesday (4) gets three
        // blanks, and a 31-day month then fills 7 + 3 + 31 = 41 cells.
        for (int d = Calendar.SUNDAY; d < mes.get(Calendar.DAY_OF_WEEK); d++) {
            dias.add("");
        }
        for (int d = 1; d <= mes.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            dias.add(String.valueOf(d));
        }
        gridview.setAdapter(new ArrayAdapter<String>(this, R.layout.calendar_item, R.id.date, dias));
    }
}
