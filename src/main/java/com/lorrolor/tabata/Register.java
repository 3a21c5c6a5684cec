/*
 * Collects a name, email, password and password repeat, checks them on the device, and sends a
 * registration request through UserFunctions on a background thread. The JSON reply is handled
 * back on the UI thread. On success the old session is cleared, the returned user is stored
 * through DatabaseHandler, and the app moves to Inicio. On failure, an error code in the reply
 * picks the message. Every message the user sees goes through one modal dialog built by
 * mensajeError.
 */
package com.lorrolor.tabata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity {
    Button btnRegister;
    Button btnLinkToLogin;
    EditText inputFullName;
    EditText inputEmail;
    EditText inputPassword;
    EditText inputPasswordRepeat;
	TextView registerErrorMsg;
	
	// Importante para lecturas keys del JSON
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR = "error";
    private static String KEY_UID = "uid";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		inputFullName = (EditText) findViewById(R.id.registerName);
		inputEmail = (EditText) findViewById(R.id.registerEmail);
		inputPassword = (EditText) findViewById(R.id.registerPassword);
		inputPasswordRepeat = (EditText) findViewById(R.id.registerPasswordRepeat);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		
		/**
        *  Botones
       */ 
      btnRegister.setOnClickListener(new View.OnClickListener() {
          // The checks run in order. Any empty field stops with "All fields are required" before
          // the passwords are compared, so a blank repeat field is never reported as a mismatch. A
          // request is sent only when both checks pass.
          public void onClick(View view) {
          	String name =  inputFullName.getText().toString();
              String password = inputPassword.getText().toString();
              String passwordRepeat = inputPasswordRepeat.getText().toString();
              String email = inputEmail.getText().toString();
             	//Campos no vacios 
              if (!(name.equals("") || password.equals("")  || passwordRepeat.equals("") || email.equals(""))) {
            	  //Password iguales 
                  if (passwordRepeat.equals(password)) {              	  
                     // The same UserFunctions instance makes the request and later clears the
                     // session, because the UI-thread Runnable captures it.
                     final UserFunctions userFunction = new UserFunctions();
                     // The request runs on a thread of its own, since Android refuses network on the UI
                     // thread. The reply is handled back on the UI thread.
                     new Thread(new Runnable() {
                         public void run() {
                             // The reply comes back as the return value, so the request is
                             // complete before any UI work is posted. A null result is reported
                             // below as a connection problem.
                             final JSONObject json = userFunction.registerUser(name, email, password);
                             runOnUiThread(new Runnable() {
                                 public void run() {
                                     if(json==null)
                                     {
                                    	 mensajeError("Check you Internet connection");
                                     }
                                     else
                                     {
                                     // Comprobamos si no hay errores en le json
                                     try {
                                          // getString throws JSONException when "success" is absent. The catch
                                          // below prints it and shows a generic error.
                                          if (json.getString(KEY_SUCCESS) != null) {
                                         	 String res = json.getString(KEY_SUCCESS); 
                                              // success arrives as text. The value 1 means the
                                              // account was created; any other number takes the
                                              // error branch, which reads the error field.
                                              if(Integer.parseInt(res) == 1){
                             	
                                              	// getJSONObject throws JSONException when the nested
                                              	// user object is absent, and that case ends in the
                                              	// generic error below. The earlier session is
                                              	// cleared before addUser, so the stored user comes
                                              	// from this reply.
                                              	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                              	JSONObject json_user = json.getJSONObject("user");
                                              	// Limpiamos las Sesiones actuales en la base de Datos   
                                                 userFunction.logoutUser(getApplicationContext()); 
                                              	// Grabamos el usuario en la BBDD
                                                 db.addUser(json_user.getString(KEY_NAME), json_user.getString(KEY_EMAIL), json.getString(KEY_UID), json_user.getString(KEY_CREATED_AT));
                                                  // Cambiamos de Pantalla
                                                  Intent dashboard = new Intent(getApplicationContext(), Inicio.class);
                                                  // Cerramos todos las PAntallas 
                                                  dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                  // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked
                                                  // above an existing Inicio. finish() closes this
                                                  // form, so Back does not return to it.
                                                  startActivity(dashboard);
                                                  finish();
                                  
                                              }else
                                              {
                                              	// Error en el Registro 
                              	
                                              	 String resEr = json.getString(KEY_ERROR); 
                                                   // The three checks together show exactly one
                                                   // message. For example, error "2" shows the email
                                                   // message, "3" shows the username message, and "5"
                                                   // fails both tests and shows "Error".
                                                   if(Integer.parseInt(resEr) == 2){
                                                      	  mensajeError("this email account is already registered");
                                                        }
                                                   if(Integer.parseInt(resEr) == 3){
                                                      	  mensajeError("Username is already taken!");
                                                        }
                                                   if((Integer.parseInt(resEr) != 2) && (Integer.parseInt(resEr) != 3)){
                                                      	  mensajeError("Error");
                                                        }
                                              }
                                          }
                                      } catch (JSONException e) {
                                          // Malformed replies end here with a generic error.
                                          e.printStackTrace();
                                          mensajeError("Error");
                                      }                     	
                                     }
                                 }
                             });
                         }
                     }).start();
                  }
                      
                  else
                  	mensajeError("Password does not match the confirm password");
              }
              else
              	mensajeError("All fields are required");
          }
          /**
           * Pantalla del Mensaje al usuario 
          */
          private void mensajeError(String errormsg)
          {
          	 // Builds the dialog on Register.this because this code runs inside anonymous classes.
          	 // setCancelable(false) means Back cannot close it, so the user must press Ok. The
          	 // entered field values are left as they were.
          	 AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
               builder.setTitle("Error")
                      .setMessage(errormsg)
                      .setCancelable(false)
                      .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) {
                              dialog.dismiss();
                          }
                      });
               AlertDialog alert = builder.create();
               alert.show();
          }
      });
	}
}
