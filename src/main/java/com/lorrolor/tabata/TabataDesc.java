package com.lorrolor.tabata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows four distinct, randomly drawn exercises of the type named in the intent. Start passes them
 * to Tabata, and Change redraws them.
 */
public class TabataDesc extends Activity {
public void onWindowFocusChanged(){	
	}
	

 	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.tabata_desc);
		 
		 Bundle extras = getIntent().getExtras();
		 // The launching intent must carry "tipo_ejercicio". The same value selects the image, the
		 // exercise set and the extra passed on by Change.
		 final String tipo_ejercicio = extras.getString("tipo_ejercicio");

		 //INICIO login boton del header
			final UserFunctions userFunctions = new UserFunctions();
			
			ImageButton btnLog = (ImageButton) findViewById(R.id.btnLog);
			ImageButton btnCalendar = (ImageButton) findViewById(R.id.btnCalendar);
			
			if (userFunctions.isUserLoggedIn(getApplicationContext())) {
				//user has already logged in, button act as logout
				btnLog.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						userFunctions.logoutUser(getApplicationContext());
						Intent login = new Intent(getApplicationContext(), Inicio.class);
						login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(login);
						// Closing this screen
						finish();
					}
				});
				
				btnCalendar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent i = new Intent(getApplicationContext(), CalendarView.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
			}else{// user not logged in
				// show the header with button login
				btnLog.setBackgroundResource(R.drawable.login);
				btnLog.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent login = new Intent(getApplicationContext(), Inicio.class);
						login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(login);
						// Closing this screen
						finish();
					}
				});
				
				btnCalendar.setBackgroundResource(R.drawable.calendar_logout);
				
			}
			
			
		 //FIN login boton del header
		 
		 // Cargo la imagen y el texto correspondiente al tipo de ejercicio que se va a hacer.
		 ImageView tipoimg = (ImageView) findViewById(R.id.tipoimg);
		 TextView tipotxt = (TextView) findViewById(R.id.tipotabata);
		 tipotxt.setText(tipo_ejercicio);
		 // Only these three type strings change the image. Any other value keeps the layout's
		 // default.
		 if (tipo_ejercicio.equals("Random tabata")){
			 tipoimg.setBackgroundResource(R.drawable.random);
		 }
		 if(tipo_ejercicio.equals("Abs tabata")){
			 tipoimg.setBackgroundResource(R.drawable.abs);
		 }
		 if(tipo_ejercicio.equals("Push-up tabata")){
			 tipoimg.setBackgroundResource(R.drawable.pushup);
		 }	 
		 
		 // Each row is {id, name}, where the id is a numeric string used for the animation lookup.
		 final String[][] ejercicios = Comunes.getEjercicios(tipo_ejercicio);
		 int i=0;
		 int cantidad = ejercicios.length;
		 ArrayList<Integer> lista = new ArrayList<Integer>(cantidad); // Creo un array con la "cantidad" de ejercicios que se encuentra en el tipo_ejercicio seleccionado
		 // Indices are stored starting at 1 and are shifted back by 1 when drawn.
		 for(i=1; i<=cantidad; i++){
			 lista.add(i); //me guardo todos los indices del conjunto
		 }
		 
		 Random rand = new Random();
		 final ArrayList<Integer> seleccionados = new ArrayList<Integer>(4); // Creo un array q tiene los 4 ejecicios elegidos aleatoriamente
		 // Draws without replacement, so the four picks are distinct. With 10 exercises, the draws
		 // come from 10, 9, 8 and then 7 remaining indices. The set needs at least four entries,
		 // because nextInt(0) throws IllegalArgumentException.
		 for(i=0; i<4;i++){
			 int index = rand.nextInt(lista.size());
			 // lista guarda indices desde 1, ejercicios empieza en 0
			 seleccionados.add(lista.remove(index) - 1);
		 }
		 final ImageView img1 = (ImageView) findViewById(R.id.gif_e1);
		 // The id must parse as an integer, and the drawable for it must be an animation-list for
		 // the cast below.
		 img1.setBackgroundResource(Comunes.getImagen(Integer.parseInt(ejercicios[seleccionados.get(0)][0])));
		 
		// Get the background, which has been compiled to an AnimationDrawable object.
		 final AnimationDrawable frameAnimation1 = (AnimationDrawable) img1.getBackground();
		 // Start the animation (looped playback by default).
		 img1.post(new Runnable() {
		     // Posted so the animation starts after onCreate returns, on the UI thread.
		     public void run() {
		    	frameAnimation1.start();
		     }
		 });
		 
		 final ImageView img2 = (ImageView) findViewById(R.id.gif_e2);
		 img2.setBackgroundResource(Comunes.getImagen(Integer.parseInt(ejercicios[seleccionados.get(1)][0])));
		 
		// Get the background, which has been compiled to an AnimationDrawable object.
		 final AnimationDrawable frameAnimation2 = (AnimationDrawable) img2.getBackground();
		 // Start the animation (looped playback by default).
		 img2.post(new Runnable() {
		     public void run() {
		    	frameAnimation2.start();
		     }
		 });
		 
		 final ImageView img3 = (ImageView) findViewById(R.id.gif_e3);
		 img3.setBackgroundResource(Comunes.getImagen(Integer.parseInt(ejercicios[seleccionados.get(2)][0])));
		 
		// Get the background, which has been compiled to an AnimationDrawable object.
		 final AnimationDrawable frameAnimation3 = (AnimationDrawable) img3.getBackground();
		 // Start the animation (looped playback by default).
		 img3.post(new Runnable() {
		     public void run() {
		    	frameAnimation3.start();
		     }
		 });
		 
		 final ImageView img4 = (ImageView) findViewById(R.id.gif_e4);
		 img4.setBackgroundResource(Comunes.getImagen(Integer.parseInt(ejercicios[seleccionados.get(3)][0])));
		 
		// Get the background, which has been compiled to an AnimationDrawable object.
		 final AnimationDrawable frameAnimation4 = (AnimationDrawable) img4.getBackground();
		 // Start the animation (looped playback by default).
		 img4.post(new Runnable() {
		     public void run() {
		    	frameAnimation4.start();
		     }
		 });
		 
		 
		 //Muestro el nombre del ejercicio que se mostrara
		 TextView mEjercicio1 = (TextView) findViewById(R.id.txt_ejercicio1);
		 // Names follow the same index order as the images, so slot n shows one exercise.
		 mEjercicio1.setText(ejercicios[seleccionados.get(0)][1]);
		 
		 TextView mEjercicio2 = (TextView) findViewById(R.id.txt_ejercicio2);
		 mEjercicio2.setText(ejercicios[seleccionados.get(1)][1]);
		 
		 TextView mEjercicio3 = (TextView) findViewById(R.id.txt_ejercicio3);
		 mEjercicio3.setText(ejercicios[seleccionados.get(2)][1]);
		 
		 TextView mEjercicio4 = (TextView) findViewById(R.id.txt_ejercicio4);
		 mEjercicio4.setText(ejercicios[seleccionados.get(3)][1]);
		 
		 
		 // Obtenemos la referencia del boton seguir  
         Button btnStart = (Button) findViewById(R.id.btnStart);  

         // Lo dejamos a la escuha  
         btnStart.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View view) {
 			Intent tabata = new Intent(getApplicationContext(),Tabata.class); // to start Tabata activity
 			// Reuses an existing Tabata instance in the task and clears what sits above it.
 			tabata.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			// The same four picks shown on screen are passed on, in the same slot order.
 			tabata.putExtra("id_e1",ejercicios[seleccionados.get(0)][0]);
 			tabata.putExtra("nombre_e1",ejercicios[seleccionados.get(0)][1]);
 			tabata.putExtra("id_e2",ejercicios[seleccionados.get(1)][0]);
 			tabata.putExtra("nombre_e2",ejercicios[seleccionados.get(1)][1]);
 			tabata.putExtra("id_e3",ejercicios[seleccionados.get(2)][0]);
 			tabata.putExtra("nombre_e3",ejercicios[seleccionados.get(2)][1]);
 			tabata.putExtra("id_e4",ejercicios[seleccionados.get(3)][0]);
 			tabata.putExtra("nombre_e4",ejercicios[seleccionados.get(3)][1]);
 			
 			startActivity(tabata);
         	}
         });
         
         ImageButton btnChange = (ImageButton) findViewById(R.id.btnChange);
         btnChange.setOnClickListener(new View.OnClickListener() {
         		public void onClick(View view) {
         			// Restarts this screen with the same type to get a fresh random draw.
         			// Finishing afterwards keeps the old draw off the back stack.
         			Intent i = new Intent(getApplicationContext(), TabataDesc.class);
     				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     				i.putExtra("tipo_ejercicio",tipo_ejercicio);
     				startActivity(i);
     				// Closing this screen
     				finish();
         		}
         	});
	}
}
