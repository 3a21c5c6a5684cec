/*
 * Whether UserFunctions finds a stored session is checked once in onCreate and held in logueado,
 * which both header listeners capture. A login or logout made elsewhere therefore shows here only
 * after the screen is created again. The tiles are wired through elegir, one listener per view id.
 */
package com.lorrolor.tabata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * Screen to choose a workout: the three random types open TabataDesc with their tipo_ejercicio,
 * and the custom one opens TabataCustom. The header acts as in TabataDesc and TabataCustom.
 */
public class TabataElegir extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabata_elegir);

        //INICIO login boton del header
        final UserFunctions userFunctions = new UserFunctions();
        final boolean logueado = userFunctions.isUserLoggedIn(getApplicationContext());

        ImageButton btnLog = (ImageButton) findViewById(R.id.btnLog);
        ImageButton btnCalendar = (ImageButton) findViewById(R.id.btnCalendar);

        if (logueado) {
            btnCalendar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), CalendarView.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        } else {
            // Logged out, the calendar button only changes its drawable and gets no listener, so a
            // click on it starts nothing.
            btnLog.setBackgroundResource(R.drawable.login);
            btnCalendar.setBackgroundResource(R.drawable.calendar_logout);
        }
        // Logged in, the button logs out; either way it goes back to the login screen.
        btnLog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (logueado) {
                    userFunctions.logoutUser(getApplicationContext());
                }
                Intent login = new Intent(getApplicationContext(), Inicio.class);
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                // finish removes this screen, so going back from the login screen does not return
                // to a header built for the old session.
                finish();
            }
        });
        //FIN login boton del header

        elegir(R.id.randomtabata, TabataDesc.class, "Random tabata");
        elegir(R.id.abstabata, TabataDesc.class, "Abs tabata");
        elegir(R.id.pushuptabata, TabataDesc.class, "Push-up tabata");
        elegir(R.id.customtabata, TabataCustom.class, null);
    }

    private void elegir(int id, final Class<?> pantalla, final String tipo_ejercicio) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), pantalla);
                // A null tipo_ejercicio, used for the custom tile, means no extra at all rather
                // than an empty one.
                if (tipo_ejercicio != null) {
                    i.putExtra("tipo_ejercicio", tipo_ejercicio);
                }
                startActivity(i);
            }
        });
    }
}
