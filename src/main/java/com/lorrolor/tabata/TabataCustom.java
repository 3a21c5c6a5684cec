package com.lorrolor.tabata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick between one and four exercises from a fixed list, then starts Tabata. Tabata
 * always receives exactly four id/name pairs, repeating picks when fewer than four are chosen.
 */
public class TabataCustom extends Activity {
	//declare elements of the activity:
	private ArrayAdapter<Ejercicio> listAdapter ;
	private ListView mainListView ;
	
	private Ejercicio[] ejercicios ;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tabata_custom);
	    
	    //INICIO login boton del header
		final UserFunctions userFunctions = new UserFunctions();
		
		// The header buttons behave differently depending on login state. Logged out, the calendar
		// button gets only a different image and no click listener.
		ImageButton btnLog = (ImageButton) findViewById(R.id.btnLog);
		ImageButton btnCalendar = (ImageButton) findViewById(R.id.btnCalendar);
		
		if (userFunctions.isUserLoggedIn(getApplicationContext())) {
			//user has already logged in, button act as logout
			btnLog.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					userFunctions.logoutUser(getApplicationContext());
					Intent login = new Intent(getApplicationContext(), Inicio.class);
					// CLEAR_TOP reuses an existing Inicio in the task and removes the screens
					// above it, so logging out does not leave this screen reachable with Back.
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
		
	    // Find the ListView resource. 
	    mainListView = (ListView) findViewById( R.id.listaEjercicios );
	    //crea un click listener, para que cada vez que se haga click se marque o desmarque el checkbox correspondiente.
	    mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
			  public void onItemClick(AdapterView<?> parent, View item, 
			     int position, long id) {
			    	// Toggles the model first and then mirrors it onto the row's CheckBox. The
			    	// holder comes from the tag set in getView, so every row view must have been
			    	// created by EjercicioArrayAdapter.
			    	Ejercicio ejercicio = listAdapter.getItem( position );
			    	ejercicio.toggleChecked();
			    	EjercicioViewHolder viewHolder = (EjercicioViewHolder) item.getTag();
			    	viewHolder.getCheckBox().setChecked( ejercicio.isChecked() );
			    }
	    });
	    
	    // When activity is re-initialized during rotation, then RESTORE the old properties.
	    ejercicios = (Ejercicio[]) getLastNonConfigurationInstance();
	    
	    // On a rotation this is the array returned by onRetainNonConfigurationInstance, so the
	    // checked flags survive. Only on a fresh start is the list rebuilt with everything
	    // unchecked.
	    if ( ejercicios == null ) {
      	// Populating list items
	      ejercicios = new Ejercicio[] {
	          new Ejercicio("Reverse Lunge", "1")
	        , new Ejercicio("Forward Lunge","2")
	        , new Ejercicio("Squats","3")
	        , new Ejercicio("Lateral Squats","4")
	        , new Ejercicio("Wall sit","5")
	        , new Ejercicio("Power Jacks","6")
	        , new Ejercicio("Wide Pushups","7")
	        , new Ejercicio("Diamond Pushups","8")
	        , new Ejercicio("Pushup with rotation","9")
	        , new Ejercicio("Tricep Bench Dip","10")
	        , new Ejercicio("V-Up","11")
	        , new Ejercicio("Full Sit Up","12")
	        , new Ejercicio("Crunch","13")
	        , new Ejercicio("Pushup Superman","14")
	        , new Ejercicio("Plank","15")
	        , new Ejercicio("Plank Knee-ins","16")
	        , new Ejercicio("Reverse Crunch Scissor Kicks","17")
	        , new Ejercicio("Double Crunch","18")
	        , new Ejercicio("Oblique Crunch","19")
	        , new Ejercicio("Burpees","20")
	        , new Ejercicio("Air Bike Crunches","21")
	        , new Ejercicio("Hip Thrusts","22")
	        , new Ejercicio("Bicycle Kicks","23")
	        , new Ejercicio("Supine Double Leg Raise","24")
	        , new Ejercicio("Jumping Jack","25")
	        , new Ejercicio("High Knee Drill","26")
	        , new Ejercicio("Mountain Climbers","27")
	        , new Ejercicio("Standard Pushup","28")
	        , new Ejercicio("Alternating Jumping Lunges","29")
  	      };
	    }
	    
	    // Set our custom array adapter as the ListView's adapter.
	    ArrayList<Ejercicio> ejercicioList = new ArrayList<Ejercicio>();
	    // The adapter list holds the same Ejercicio objects as the array, so toggles made through
	    // the list are what the Start button later reads from ejercicios.
	    ejercicioList.addAll( Arrays.asList(ejercicios) );
	    listAdapter = new EjercicioArrayAdapter(this, ejercicioList);
	    mainListView.setAdapter( listAdapter );
	    
		 // Obtenemos la referencia del boton seguir  
        Button btnStart = (Button) findViewById(R.id.btnStartCustom);  
  
        // Lo dejamos a la escuha  
        btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	    		int i = 0, c = 0; //c = cuenta de items seleccionados
	    		// A 4x2 table: row c holds the c-th checked exercise, with its id in [c][0] and
	    		// its name in [c][1].
	    		String[][] seleccionados = new String[4][2];
	    		
	    	   // Scans in list order, so the slot order follows the list, not the order of
	    	   // clicking. Only the first four checked items are stored, but c counts all of them
	    	   // so that more than four can be rejected.
	    	   for (i=0; i<ejercicios.length; i++) {
	    		   if(ejercicios[i].checked){
	    			   if(c<4){ 
	    				   // me fijo si ya hay 4 seleccionados, si es asi me salteo el resto de los items checkeados
	    				   seleccionados[c][0] = ejercicios[i].getId(); //el item c en la lista de seleccionados va a ser, el id del checkeado
	    				   seleccionados[c][1] = ejercicios[i].getName(); //el item c en la lista de seleccionados va a ser, el nombre del checkeado
	    			   }
	    			   c++;
	    		   }
	    	    }
	    	   
	    	   // With nothing checked, the dialog's button only closes it and the user stays on
	    	   // this screen.
	    	   if(c == 0){
	    		   //alerta de que no selecciono ningun checkbox
	    		   new AlertDialog.Builder(TabataCustom.this)  
					   .setMessage("You must choose at least one exercise")  
					   .setPositiveButton("Yes",new DialogInterface.OnClickListener() {  
					   public void onClick(DialogInterface dialog,int which) {  
					   }  
					   })
					   .show(); 
	    	   }else{
	    	   
		    	   // With more than four checked, nothing is started and the checked state is kept
		    	   // so the user can uncheck some.
		    	   if(c > 4){
		    		 //alerta de no puede seleccionar mas de 4 ejercicios
		    		   new AlertDialog.Builder(TabataCustom.this)  
						   .setMessage("You can't choose more than 4 exercises")  
						   .setPositiveButton("Yes",new DialogInterface.OnClickListener() {  
						   public void onClick(DialogInterface dialog,int which) {  
						   }  
						   })
						   .show();
		    	   }else{
		    		   //si seleccionó 1, 2, 3 o 4 checkboxes, seguimos al tabata con los ejercicios seleccionados
		    	       Intent tabata = new Intent(getApplicationContext(),Tabata.class); // to start Tabata activity
		    	       // One pick fills all four slots. For example, a pick of Squats gives
		    	       // Squats, Squats, Squats, Squats.
		    	       if (c==1){
		    	    	   tabata.putExtra("id_e1",seleccionados[0][0]);
		    	    	   tabata.putExtra("nombre_e1",seleccionados[0][1]);
		    	    	   tabata.putExtra("id_e2",seleccionados[0][0]);
		    	    	   tabata.putExtra("nombre_e2",seleccionados[0][1]);
		    	    	   tabata.putExtra("id_e3",seleccionados[0][0]);
		    	    	   tabata.putExtra("nombre_e3",seleccionados[0][1]);
		    	    	   tabata.putExtra("id_e4",seleccionados[0][0]);
		    	    	   tabata.putExtra("nombre_e4",seleccionados[0][1]);
		    	       	}
		    	       
		    	       // Two picks alternate A, B, A, B.
		    	       if (c==2){
		    	    	   tabata.putExtra("id_e1",seleccionados[0][0]);
		    	    	   tabata.putExtra("nombre_e1",seleccionados[0][1]);
		    	    	   tabata.putExtra("id_e2",seleccionados[1][0]);
		    	    	   tabata.putExtra("nombre_e2",seleccionados[1][1]);
		    	    	   tabata.putExtra("id_e3",seleccionados[0][0]);
		    	    	   tabata.putExtra("nombre_e3",seleccionados[0][1]);
		    	    	   tabata.putExtra("id_e4",seleccionados[1][0]);
		    	    	   tabata.putExtra("nombre_e4",seleccionados[1][1]);
		    	       }
		    	     
		    	       // Three picks give A, B, C, B, so the second pick is the one repeated.
		    	       if (c==3){
		    	    	   tabata.putExtra("id_e1",seleccionados[0][0]);
		    	    	   tabata.putExtra("nombre_e1",seleccionados[0][1]);
		    	    	   tabata.putExtra("id_e2",seleccionados[1][0]);
		    	    	   tabata.putExtra("nombre_e2",seleccionados[1][1]);
		    	    	   tabata.putExtra("id_e3",seleccionados[2][0]);
		    	    	   tabata.putExtra("nombre_e3",seleccionados[2][1]);
		    	    	   tabata.putExtra("id_e4",seleccionados[1][0]);
		    	    	   tabata.putExtra("nombre_e4",seleccionados[1][1]);
		    	       }
		    	       
		    	       if (c==4){
		    	    	   tabata.putExtra("id_e1",seleccionados[0][0]);
		    	    	   tabata.putExtra("nombre_e1",seleccionados[0][1]);
		    	    	   tabata.putExtra("id_e2",seleccionados[1][0]);
		    	    	   tabata.putExtra("nombre_e2",seleccionados[1][1]);
		    	    	   tabata.putExtra("id_e3",seleccionados[2][0]);
		    	    	   tabata.putExtra("nombre_e3",seleccionados[2][1]);
		    	    	   tabata.putExtra("id_e4",seleccionados[3][0]);
		    	    	   tabata.putExtra("nombre_e4",seleccionados[3][1]);
		    	       }     	       
		    	       // Every path that reaches this line has set all eight extras, id_e1 to
		    	       // id_e4 and nombre_e1 to nombre_e4.
		    	       startActivity(tabata);
		    	   }
	    	   }
    	    }
        });
		
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
	    // Returns the live array so the checked flags carry over to the recreated activity.
	    return ejercicios ;
	}

	/**
	 * One list entry. The id is kept as a string but must hold an integer, because getView parses
	 * it to choose the animation.
	 */
	static class Ejercicio {
		private String name = "";
		private String id_ejercicio = "";
		private boolean checked = false;
	
		public Ejercicio() {}
	    public Ejercicio( String name, String id ) {
	    	this.name = name;
	    	this.id_ejercicio = id;
	    }
	    public Ejercicio( String name, boolean checked, String id) {
	    	this.name = name;
	    	this.checked = checked;
	    	this.id_ejercicio = id;
	    }
	    
	    public String getName() {
	    	return name;
	    }
	    
	    public String getId() {
	    	return id_ejercicio;
	    }

	    public void setName( String name ) {
	    	this.name = name;
	    }
	    
	    public boolean isChecked() {
	    	return checked;
	    }
	    
	    public void setChecked( boolean checked ) {
	    	this.checked = checked;
	    }
	    
	    public String toString() {
	    	return name;
	    }
	    
	    /**
	     * Used by the row click. The CheckBox's own click goes through setChecked instead.
	     */
	    public void toggleChecked() {
	    	checked = !checked;
	    }
	}

	/**
	 * Row adapter that recycles row views and keeps each CheckBox in step with its Ejercicio.
	 */
	static class EjercicioArrayAdapter extends ArrayAdapter<Ejercicio> {
		private LayoutInflater inflater;
		private Context contexto;
		
		public EjercicioArrayAdapter( Context context, List<Ejercicio> ejercicioList ) {
			super( context, R.layout.fila_lista_custom, R.id.rowTextView, ejercicioList );
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context) ;
			contexto = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Ejercicio to display
			Ejercicio ejercicio = this.getItem( position );

			// The child views in each row.
			CheckBox checkBox ;
			TextView textView ;
			ImageView imageView ;

			// Create a new row view
			if ( convertView == null ) {
				convertView = inflater.inflate(R.layout.fila_lista_custom, null);
                
				// Find the child views.
				textView = (TextView) convertView.findViewById( R.id.rowTextView );
				imageView = (ImageView) convertView.findViewById( R.id.rowImageView );
				checkBox = (CheckBox) convertView.findViewById( R.id.CheckBox01 );

				// Optimization: Tag the row with it's child views, so we don't have to 
				// call findViewById() later when we reuse the row.
				convertView.setTag( new EjercicioViewHolder(textView, imageView,checkBox) );

				// If CheckBox is toggled, update the Ejercicio it is tagged with.
				checkBox.setOnClickListener( new View.OnClickListener() {
					// Reads the Ejercicio from the CheckBox tag rather than capturing one.
					// Recycled rows show different items, and the tag is reset on every getView.
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v ;
						Ejercicio ejercicio = (Ejercicio) cb.getTag();
						ejercicio.setChecked( cb.isChecked() );
					}
				});
			}
			// Reuse existing row view
			else {
				// Because we use a ViewHolder, we avoid having to call findViewById().
				EjercicioViewHolder viewHolder = (EjercicioViewHolder) convertView.getTag();
				// On a recycled row the child views come from the holder. Only the tag and the
				// displayed data change below.
				checkBox = viewHolder.getCheckBox() ;
				textView = viewHolder.getTextView() ;
				imageView = viewHolder.getImageView();
			}                               

			// Tag the CheckBox with the Ejercicio it is displaying, so that we can
			// access the Ejercicio in onClick() when the CheckBox is toggled.
			checkBox.setTag( ejercicio ); 

			// Display Ejercicio data
			checkBox.setChecked( ejercicio.isChecked() );
			textView.setText( ejercicio.getName() );
			// Integer.parseInt throws NumberFormatException on a non-numeric id. The drawable
			// chosen by Comunes.getImagen must be an animation-list, or the cast below throws
			// ClassCastException.
			imageView.setBackgroundResource(Comunes.getImagen(Integer.parseInt(ejercicio.id_ejercicio)));
			
			// Get the background, which has been compiled to an AnimationDrawable object.
			final AnimationDrawable frameAnimationloading = (AnimationDrawable) imageView.getBackground();
			// Start the animation (looped playback by default).
			imageView.post(new Runnable() {
			    // Starting is posted to the view's queue so it runs after getView returns rather
			    // than while the row is being built.
			    public void run() {
			    	frameAnimationloading.start();
			    }
			});

			return convertView ;
		}
	}

	/**
	 * Caches a row's three child views in the row's tag so that recycled rows skip findViewById.
	 */
	private static class EjercicioViewHolder {
		private CheckBox checkBox ;
		private TextView textView ;
		private ImageView imageView;

		public EjercicioViewHolder() {}
	    public EjercicioViewHolder( TextView textView, ImageView imageView, CheckBox checkBox ) {
	    	this.checkBox = checkBox ;
	    	this.textView = textView ;
	    	this.imageView = imageView;
	    }

	    public CheckBox getCheckBox() {
	    	return checkBox;
	    }

	    public void setCheckBox(CheckBox checkBox) {
	    	this.checkBox = checkBox;
	    }

	    public TextView getTextView() {
	    	return textView;
	    }

	    public ImageView getImageView() {
	    	return imageView;
	    }
	    
	    public void setTextView(TextView textView) {
	    	this.textView = textView;
	    }
	    
	    public void setImageView(ImageView imageView) {
	    	this.imageView = imageView;
	    }

	}
}
