/*
 * Login screen: if a session already exists it opens TabataElegir at once, otherwise it waits on
 * three buttons. Log in reads the two fields, sends them through UserFunctions.loginUser on a
 * background thread, and hands the JSON reply back to the UI thread, where a success value of 1
 * stores the user through DatabaseHandler and opens TabataElegir. Register opens the Register
 * screen, and the anonymous button clears stored user data before opening TabataElegir. The
 * progressDialog field is shared between the click handler and the UI-thread callback that
 * dismisses it.
 */
package com.lorrolor.tabata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Inicio extends Activity {

    Button btnLogin;
    Button btnLinkToRegister;
    Button btnAnonymousUser;
    EditText inputUsername;
    EditText inputPassword;
    TextView loginErrorMsg;

    /**
     * Assigned anew on each login click; a second click before the first reply replaces the
     * reference, so the first callback dismisses the newer dialog.
     */
    ProgressDialog progressDialog;

    // JSON Response node names
    private static String KEY_SUCCESS = "success";
    /**
     * uid is read from the top level of the reply, while name, email and created_at are read from
     * its nested "user" object.
     */
    private static String KEY_UID = "uid";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resp;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
            resp=true;
        } else {
            resp=super.onKeyDown(keyCode, event);
        }
        return resp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        /*************************************************************************************************
         * Hide the status bar on the Android device
         ************************************************************************************************/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // requestWindowFeature must run before setContentView, which Android enforces with an
        // exception, so the window setup sits ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);

        UserFunctions userFunctions = new UserFunctions();

        // Check for login session
        if(userFunctions.isUserLoggedIn(getApplicationContext())){
            // user already logged in redirect to TabataElegir Screen
            Intent dashboard = new Intent(getApplicationContext(), TabataElegir.class);
            // CLEAR_TOP removes activities above an existing TabataElegir instead of stacking a
            // second copy.
            dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboard);
            // Closing login screen
            finish();
        }

        // Importing all assets like buttons, text fields
        inputUsername = (EditText) findViewById(R.id.loginUsername);
        // finish() above only schedules the close, so onCreate carries on even after the redirect
        // and these views are still looked up and wired.
        inputUsername.clearFocus();
        inputPassword = (EditText) findViewById(R.id.loginPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLinkToRegister = (Button) findViewById(R.id.btnLinkToRegisterScreen);
        btnAnonymousUser = (Button) findViewById(R.id.btnAnonymousUser);

        // Login button Click Event
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                progressDialog = ProgressDialog.show(Inicio.this, "",
                        "Loading");
                // Cancelling only closes the dialog; the request thread keeps running and its
                // reply is still handled below.
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressDialog.dismiss();
                    }
                });

                // Read on the UI thread and held in finals so the background thread can use them.
                final String name = inputUsername.getText().toString();
                final String password = inputPassword.getText().toString();
                final UserFunctions userFunction = new UserFunctions();
                // The request runs on a thread of its own, since Android refuses network on the UI
                // thread. The dialog shows until the reply is handled back on the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        // A null result is treated below as no network connection.
                        final JSONObject json = userFunction.loginUser(name, password);
                        // Views and dialogs may only be touched on the UI thread, so all reply
                        // handling is posted back here.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();

                                // check for login response
                                try {
                                    if (json== null) {
                                        mensajeError("Check your internet connection");
                                    } else {
                                        // If "success" is missing, getString throws a JSONException. That lands in
                                        // the catch below, which shows a generic error.
                                        if (json.getString(KEY_SUCCESS) != null) {
                                            String res = json.getString(KEY_SUCCESS);
                                            // Only the text "1" counts as success; any other
                                            // number, such as "0", shows the credentials message.
                                            if(Integer.parseInt(res) == 1){
                                                // user successfully logged in
                                                // Store user details in SQLite Database
                                                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                                // A missing "user" object throws JSONException here,
                                                // ending in the generic error before any stored data
                                                // is cleared.
                                                JSONObject json_user = json.getJSONObject("user");

                                                // Clear all previous data in database
                                                userFunction.logoutUser(getApplicationContext());
                                                // Runs after logoutUser, so a JSONException from one
                                                // of these getString calls leaves the old data
                                                // cleared and no new user stored.
                                                db.addUser(json_user.getString(KEY_NAME), json_user.getString(KEY_EMAIL), json.getString(KEY_UID), json_user.getString(KEY_CREATED_AT));

                                                // Launch Dashboard Screen
                                                Intent dashboard = new Intent(getApplicationContext(), TabataElegir.class);

                                                // Close all views before launching Dashboard
                                                dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(dashboard);

                                                // Close Login Screen
                                                finish();
                                            }else{
                                                // Error in login
                                                mensajeError("Username or password are incorrect");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Covers any reply missing an expected field.
                                    mensajeError("Error");
                                }
                            }
                        });
                    }
                }).start();
            }

            // Declared inside the login listener, so only its callbacks use it;
            // setCancelable(false) means only the Ok button closes the dialog.
            private void mensajeError(String errormsg){
                // build alert dialog
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        Inicio.this);

                // set title and dialog message
                dialogBuilder.setTitle("Error").setMessage(errormsg)
                        .setCancelable(false)

                        // positive button text and action
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = dialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });

        // Link to Register Screen
        btnLinkToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so it stays on the back stack beneath Register.
                Intent intent = new Intent(getApplicationContext(), Register.class);
                startActivity(intent);

            }
        });

        // Link to anonymous user
        btnAnonymousUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunctions userFunctions = new UserFunctions();

                // Clear all previous data in database
                userFunctions.logoutUser(getApplicationContext());

                // Call TabataElegir Screen
                Intent intent = new Intent(getApplicationContext(), TabataElegir.class);
                // Unlike the login path there is no CLEAR_TOP and no finish(), so this screen
                // stays in the back stack under TabataElegir.
                startActivity(intent);
            }
        });
    }
}
