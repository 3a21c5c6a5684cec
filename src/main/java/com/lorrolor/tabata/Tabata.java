/*
 * Runs a timed workout of 235 seconds, first shown as 3:55. It opens with a short lead-in, then
 * runs eight exercise blocks that cycle twice through the four exercises passed in the intent,
 * with seven 10-second rests between them. A Start/Stop button creates or cancels a
 * CountDownTimer. Each tick of that timer maps the seconds left to the current block and passes
 * the screen update to pintaPantallaEjercicio or pintaPantallaDescanso, which also speak the
 * countdowns through TextToSpeech. The fields ts and segundos_anterior carry state between ticks
 * and across Stop and Start. When the timer ends, the four exercise ids and names are passed on to
 * TabataRdo.
 */
package com.lorrolor.tabata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The class implements OnInitListener so it can be passed as the listener to the TextToSpeech
 * constructor. Its onInit body is empty.
 */
public class Tabata  extends Activity implements TextToSpeech.OnInitListener {

	TextView mTextTiempoTotal;
	ProgressBar mProgressBar;
	TextToSpeech tts;
	/**
	 * ct stays null until the first Start. Each Start replaces it with a new timer.
	 */
	private CountDownTimer ct;
	/**
	 * Seconds of workout still to run. It starts at the full 235 and is overwritten on every tick.
	 * Because of this, pressing Stop then Start builds a new timer from where the old one stopped,
	 * not from the beginning, and the block schedule and progress bar stay consistent.
	 */
	private long ts = 235;
	String id_e1;
	String nombre_e1;
	String id_e2;
	String nombre_e2;
	String id_e3;
	String nombre_e3;
	String id_e4;
	String nombre_e4 = "";
	/**
	 * Whole seconds left at the previous tick. The speech helpers compare it with the current
	 * value, so a cue is spoken once per second even if two ticks report the same second.
	 */
	int segundos_anterior = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	 {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tabata);
        /**
         * Cargamos los botones
         */
        final UserFunctions userFunctions = new UserFunctions();
         final ImageButton btnLog = (ImageButton) findViewById(R.id.btnLog);
        // When a user is logged in, the button logs them out and opens Inicio. Otherwise the
        // button shows the login image and opens Inicio without logging anyone out.
        if (userFunctions.isUserLoggedIn(getApplicationContext())) 
        {
        	btnLog.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) 
                {
                	userFunctions.logoutUser(getApplicationContext());
                    Intent login = new Intent(getApplicationContext(), Inicio.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(login);
                    finish();
                }
        	});
        }
        else
        {
        	btnLog.setBackgroundResource(R.drawable.login);
        	btnLog.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) 
                {
                    Intent login = new Intent(getApplicationContext(), Inicio.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(login);
                    finish();
                }
        	});
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // A maximum of 235 equals the workout length, so the progress value is the number of
        // seconds elapsed.
        mProgressBar.setMax(235);
        mProgressBar.setProgress(0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tts = new TextToSpeech(this, this);
        // The id extras must hold integer text, because Integer.parseInt reads them on every
        // exercise tick.
        Bundle extras = getIntent().getExtras();
        id_e1 = extras.getString("id_e1");
        nombre_e1 = extras.getString("nombre_e1");
        id_e2 = extras.getString("id_e2");
        nombre_e2 = extras.getString("nombre_e2");
        id_e3 = extras.getString("id_e3");
        nombre_e3 = extras.getString("nombre_e3");
        id_e4 = extras.getString("id_e4");
        nombre_e4 = extras.getString("nombre_e4");
        
        TextView mTextTiempo = (TextView) findViewById(R.id.txt_tiempo);
        mTextTiempoTotal = (TextView) findViewById(R.id.txt_tiempo_total);
        // This text is shown until the first tick replaces it with the live clock.
        mTextTiempoTotal.setText("3:55");
       
        final TextView currentExercise = (TextView) findViewById(R.id.txt_current_exercise);
        currentExercise.setText("Tabata");

        final ImageView img = (ImageView) findViewById(R.id.gif_ejercicio );
        
        img.setBackgroundResource(R.drawable.e4f0);
        
	    final ImageView imgloading = (ImageView) findViewById(R.id.loading);
	    imgloading.setBackgroundResource(R.drawable.load0);
        
        final Button bt = (Button) findViewById(R.id.btn);
			 bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				// The button's label holds the state. "Start" means idle or stopped; "Stop" means
				// a timer is running.
				if (bt.getText().toString().equals("Start"))
				{
		             bt.setText("Stop");
		             bt.setBackgroundResource(R.drawable.botonrojo);
		             bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stop, 0, 0, 0);		             

		             // The timer counts down from the remaining ts seconds and ticks once per
		             // second.
		             ct = new CountDownTimer(ts * 1000, 1000)
	      		      {
						@Override
							public void onTick(long millisUntilFinished)
							//Seteamos los datos recibidos
							{
								// Worked example: millisUntilFinished = 185400 gives segundos 185.
								// That falls in the 180–199 block, which is exercise 2 with s = 5.
								// The clock reads 3:05 (185 % 60 = 5, padded to "05"; 185000 /
								// 60000 = 3). The progress is 235 − round(185.4) = 50.
								int segundos = (int) (millisUntilFinished / 1000);
								int progreso = (int) (235 - (Math.round(millisUntilFinished / 1000.0)));
								mProgressBar.setProgress(progreso);
								//Gestionamos el tiempo
								String segundosReloj = String.valueOf((int) ((millisUntilFinished / 1000) % 60));
								String minutosReloj = String.valueOf((int) ((millisUntilFinished / (1000 * 60)) % 60));
								// Pads single-digit seconds so the clock shows 3:05 rather than
								// 3:5. Minutes are not padded.
								if (Integer.parseInt(segundosReloj) < 10)
								{
									segundosReloj = '0' + segundosReloj; 
								}
								mTextTiempoTotal.setText(minutosReloj+':'+segundosReloj);
					                // The lead-in covers seconds above 230. Its segundoHablar of 4
					                // does not pass the "> 5" test in pintaPantallaDescanso, so
					                // only the 3-2-1 count is spoken there, with no "Next
					                // exercise" cue.
					                if (segundos > 230) {
					                	pintaPantallaDescanso(segundos, segundos_anterior, 235, 230, currentExercise, nombre_e1, mTextTiempo, imgloading, img, R.drawable.load0, 4 );
					                }
					                else
					                	if (segundos  >= 210) {
					                		// Each exercise call subtracts the block's lower
					                		// bound, so the shown count runs down to 0. For
					                		// example, segundos 225 shows 15. The first block
					                		// starts at 230 and so shows 20 on its first tick.
					                		pintaPantallaEjercicio(Integer.parseInt(id_e1), segundos, 210, currentExercise, nombre_e1 , mTextTiempo,imgloading, img, R.drawable.eload1);					                		
					                	}
					                	else
					                		if (segundos >= 200) {
					                			// Rest blocks span 10 seconds, with s going from 9
					                			// down to 0. The upcoming exercise is announced at s
					                			// = 8.
					                			pintaPantallaDescanso(segundos, segundos_anterior, 210, 200, currentExercise, nombre_e2, mTextTiempo, imgloading, img, R.drawable.load1, 8 );
					                		}
					                		else
					                			if (segundos >= 180) {
					                				pintaPantallaEjercicio(Integer.parseInt(id_e2), segundos, 180, currentExercise, nombre_e2 , mTextTiempo, imgloading, img, R.drawable.eload2);				                				
					                			}
					                			else
					                				if (segundos  >= 170) {
					                					pintaPantallaDescanso(segundos, segundos_anterior, 180, 170, currentExercise, nombre_e3, mTextTiempo, imgloading, img, R.drawable.load2, 8 );
					                				}
					                				else
					                					if (segundos >= 150) {
					                						pintaPantallaEjercicio(Integer.parseInt(id_e3), segundos, 150, currentExercise, nombre_e3 , mTextTiempo, imgloading, img, R.drawable.eload3);					                						
					                					}
					                					else
					                						if (segundos >= 140) {
					                							pintaPantallaDescanso(segundos, segundos_anterior, 150, 140, currentExercise, nombre_e4, mTextTiempo, imgloading, img, R.drawable.load3, 8 );
					                						}
					                						else
					                							if (segundos >= 120) {
					                								pintaPantallaEjercicio(Integer.parseInt(id_e4), segundos, 120, currentExercise, nombre_e4 , mTextTiempo, imgloading, img, R.drawable.eload4);					                								
					                							}
					                							else
					                								if (segundos >= 110) {
					                									pintaPantallaDescanso(segundos, segundos_anterior, 120, 110, currentExercise, nombre_e1, mTextTiempo, imgloading, img, R.drawable.load4, 8 );
					                								}
					                								else
					                									if (segundos  >= 90) {
					                										pintaPantallaEjercicio(Integer.parseInt(id_e1), segundos, 90, currentExercise, nombre_e1 , mTextTiempo, imgloading, img, R.drawable.eload5);					                										
					                									}
					                									else
					                										if (segundos >= 80) {
					                											pintaPantallaDescanso(segundos, segundos_anterior, 90, 80, currentExercise, nombre_e2, mTextTiempo, imgloading, img, R.drawable.load5, 8 );
					                										}
					                										else
					                											if (segundos >= 60) {
					                												pintaPantallaEjercicio(Integer.parseInt(id_e2), segundos, 60, currentExercise, nombre_e2 , mTextTiempo, imgloading, img, R.drawable.eload6);					                												
					                											}
					                											else
					                												if (segundos  >= 50) {
					                													pintaPantallaDescanso(segundos, segundos_anterior, 60, 50, currentExercise, nombre_e3, mTextTiempo, imgloading, img, R.drawable.load6, 8 );
					                												}
					                												else 
					                													if (segundos >= 30) {
					                														pintaPantallaEjercicio(Integer.parseInt(id_e3), segundos, 30, currentExercise, nombre_e3 , mTextTiempo, imgloading, img, R.drawable.eload7);					                														
					                													}
					                													else
					                														if (segundos >= 20) {
					                															pintaPantallaDescanso(segundos, segundos_anterior, 30, 20, currentExercise, nombre_e4, mTextTiempo, imgloading, img, R.drawable.load7, 8 );
					                														}
					                														else {
					                															// The last block uses a lower bound of 0, so s
					                															// equals segundos. No rest follows it, and onFinish
					                															// comes next.
					                															pintaPantallaEjercicio(Integer.parseInt(id_e4), segundos, 0, currentExercise, nombre_e4 , mTextTiempo, imgloading, img, R.drawable.eload8);
																							}
					                // The remaining time is kept so that a later Start resumes
					                // from this point.
					                ts = (millisUntilFinished / 1000);
					                segundos_anterior = segundos;
							}
						 
							@Override
							public void onFinish()
						    {
								 // Passes the same ids and names that arrived in the intent on to
								 // the results screen. finish() removes the workout from the back
								 // stack.
								 Intent tabata = new Intent(getApplicationContext(), TabataRdo.class);
								 tabata.putExtra("id_e1",id_e1);
								 tabata.putExtra("nombre_e1",nombre_e1);
							 	 tabata.putExtra("id_e2",id_e2);
								 tabata.putExtra("nombre_e2",nombre_e2);
								 tabata.putExtra("id_e3",id_e3);
								 tabata.putExtra("nombre_e3",nombre_e3);
								 tabata.putExtra("id_e4",id_e4);
								 tabata.putExtra("nombre_e4",nombre_e4);
							   startActivity(tabata);
							   finish();
							}
						}.start();
				}
				else
					if (bt.getText().toString().equals("Stop"))
					{
						 bt.setText("Start");
						 // Cancelling the timer leaves ts at the last ticked value. The exercise
						 // image returns to its idle picture.
						 img.setBackgroundResource(R.drawable.e4f0);
						 bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.start, 0);
						 bt.setBackgroundResource(R.drawable.botonazul);
						 ct.cancel(); 
					}
			}
        });
     }	
	public void onInit(int status) {
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Stops a running workout, so it neither speaks nor opens the results later, and releases
	    // the speech engine created in onCreate.
	    if (ct != null) ct.cancel();
	    tts.shutdown();
	}
	/**
	 * Called on every tick during an exercise block. It shows the exercise name and the seconds
	 * left in the block, sets the progress drawable and the exercise animation from
	 * Comunes.getImagen, and starts both animations by posting to their views. It speaks 3, 2 and
	 * 1 as the block runs out, and the exercise name at s = 19, each only on the first tick of
	 * that second.
	 */
	private void pintaPantallaEjercicio(int id_ejercicio, int segundos, int segundosrestar, TextView currentExercise, final String nombre_e, TextView mTextTiempo, ImageView imgloading,final ImageView img, int drawableLoading) {
		int s = segundos - segundosrestar;
		currentExercise.setText(nombre_e);
  		mTextTiempo.setText(String.valueOf(s));
  		imgloading.setBackgroundResource(drawableLoading);
  		// The background is cast to AnimationDrawable, so every drawableLoading passed in, and
  		// every resource returned by Comunes.getImagen, must be a frame animation or the cast
  		// fails.
  		AnimationDrawable frameAnimationloading = (AnimationDrawable) imgloading.getBackground();
  			imgloading.post(new Runnable() {
  				@Override
				public void run() {
  						frameAnimationloading.start();
  					}
  			  	});
  				
  		img.setBackgroundResource(Comunes.getImagen(id_ejercicio));
  		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		img.post(new Runnable() {
			@Override
			public void run() {
					frameAnimation.start();
				}
			});
  		// QUEUE_FLUSH drops whatever is still being spoken, so each new number cuts off the
  		// previous one instead of queuing behind it.
  		if (segundos_anterior != segundos && s == 3){
  			tts.speak("3", TextToSpeech.QUEUE_FLUSH, null );
  			}
  		if (segundos_anterior != segundos && s == 2){
  			tts.speak("2", TextToSpeech.QUEUE_FLUSH, null );
  			}
  		if (segundos_anterior != segundos && s == 1){
  			tts.speak("1", TextToSpeech.QUEUE_FLUSH, null );
  			}
  		if (segundos_anterior != segundos && s == 19){
  			tts.speak(nombre_e, TextToSpeech.QUEUE_FLUSH, null);
  		}
	}

	/**
	 * Rest screen. It shows "Next: " followed by the coming exercise, the seconds left in the
	 * rest, and the idle e4f0 image. Its segundos_anterior parameter hides the field, but every
	 * caller passes that field, so the change check behaves the same as in pintaPantallaEjercicio.
	 */
	private void pintaPantallaDescanso(int segundos, int segundos_anterior, int segundos_max, int segundosrestar, TextView currentExercise, final String nombre_e, TextView mTextTiempo, ImageView imgloading,final ImageView img, int drawableLoading, int segundoHablar) {
		int s = segundos - segundosrestar;
  		imgloading.setBackgroundResource(drawableLoading);
		currentExercise.setText("Next: "+ nombre_e);
  		mTextTiempo.setText(String.valueOf(s));
  		img.setBackgroundResource(R.drawable.e4f0);
  		if (segundos_anterior != segundos && s == 3){
  			tts.speak("3", TextToSpeech.QUEUE_FLUSH, null );
  			}
  		if (segundos_anterior != segundos && s == 2){
  			tts.speak("2", TextToSpeech.QUEUE_FLUSH, null );
  			}
  		if (segundos_anterior != segundos && s == 1){
  			tts.speak("1", TextToSpeech.QUEUE_FLUSH, null );
  			}
  		// The "Next exercise" cue fires when s reaches segundoHablar, and only when that value is
  		// above 5. For example, with 8, the rest at segundos 208 announces the next exercise,
  		// while the lead-in's value of 4 never does.
  		if (segundos_anterior != segundos && s == segundoHablar && segundoHablar > 5){
  			tts.speak("Next exercise "+ nombre_e, TextToSpeech.QUEUE_FLUSH, null );
  		}
	}

}
