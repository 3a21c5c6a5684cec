/*
 * Fills four text views, in order, from the nombre_e1 to nombre_e4 extras of the starting intent;
 * the id_e extras that arrive alongside are not read here.
 */
package com.lorrolor.tabata;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Result of a finished workout: the four exercise names that Tabata hands on.
 */
public class TabataRdo extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabata_rdo);

        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.rdoe1)).setText(extras.getString("nombre_e1"));
        ((TextView) findViewById(R.id.rdoe2)).setText(extras.getString("nombre_e2"));
        ((TextView) findViewById(R.id.rdoe3)).setText(extras.getString("nombre_e3"));
        ((TextView) findViewById(R.id.rdoe4)).setText(extras.getString("nombre_e4"));
    }
}
