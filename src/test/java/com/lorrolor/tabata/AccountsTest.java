/*
 * Drives Inicio and Register through Robolectric against a separate HTTP server process that is
 * started once for the whole class. startServer launches it on a free port and waits for its ready
 * line, and pointAtServer aims UserFunctions at it before every test. The login and register
 * helpers fill the forms, click, then pump the main looper until the reply has been handled. Names
 * are made unique because the server keeps its accounts for the life of its process, across tests.
 */
package com.lorrolor.tabata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Login and registration through the screens, against stubs/AccountServer.java on a port of its own. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private static Process server;
    private static String address;
    /**
     * Together with the clock, this counter keeps names from clashing in the server's shared
     * account list.
     */
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        // Runs the java launcher of the same JVM, which can execute a single .java source file
        // directly.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // redirectErrorStream merges stderr into the stream read below, so any error output also
        // arrives through it.
        server = new ProcessBuilder(java, "stubs/AccountServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        // The stand-in prints one line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        address = "http://localhost:" + port + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void pointAtServer() {
        // The property is reset before each test because noServerAsksToCheckTheConnection repoints
        // it, and system properties outlive a test.
        System.setProperty("tabata.server", address);
    }

    static int freePort() throws Exception {
        // Port 0 lets the OS pick a free port. The socket closes on return, so the port is free
        // but nothing listens on it, which the no-server test relies on.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String newName() {
        return "user" + (++users) + "_" + System.nanoTime();
    }

    private static boolean loggedIn() {
        return new UserFunctions().isUserLoggedIn(RuntimeEnvironment.getApplication());
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs what the request's thread hands to the UI thread until the reply is handled, or 10 s pass. */
    private static void awaitReply(BooleanSupplier handled) throws InterruptedException {
        // The loop runs at most 1000 rounds of 10 ms, 10 s in all. idle runs whatever the
        // background request has posted to the main looper, so the check sees the reply once it
        // has been handled. A timeout does not fail here; the caller's asserts do.
        for (int i = 0; i < 1000 && !handled.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Inicio login(String name, String password) throws InterruptedException {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        ((EditText) inicio.findViewById(R.id.loginUsername)).setText(name);
        ((EditText) inicio.findViewById(R.id.loginPassword)).setText(password);
        inicio.findViewById(R.id.btnLogin).performClick();
        // The request runs off the UI thread, so the progress dialog shows while it lasts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        awaitReply(() -> !progress.isShowing());
        return inicio;
    }

    private static Register register(String name, String email, String password, String repeat)
            throws InterruptedException {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.registerName)).setText(name);
        ((EditText) register.findViewById(R.id.registerEmail)).setText(email);
        ((EditText) register.findViewById(R.id.registerPassword)).setText(password);
        ((EditText) register.findViewById(R.id.registerPasswordRepeat)).setText(repeat);
        // Remembering the last dialog lets the wait tell a new one from an old one. A field check
        // that fails before any request shows its dialog at once, so the wait ends on its first
        // round.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        register.findViewById(R.id.btnRegister).performClick();
        awaitReply(() -> register.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before);
        return register;
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so each call sees the next started screen,
        // or null if there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registeredUserLogsInAndLandsOnTabataElegir() throws Exception {
        String name = newName();
        // Registers straight through UserFunctions, which leaves the session table untouched, so
        // only the login screen can set it.
        new UserFunctions().registerUser(name, name + "@mail.test", "secret");

        Inicio inicio = login(name, "secret");

        assertOpened(inicio, TabataElegir.class);
        assertTrue(inicio.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String name = newName();
        new UserFunctions().registerUser(name, name + "@mail.test", "secret");

        Inicio inicio = login(name, "wrong");

        assertEquals("Username or password are incorrect", dialogMessage());
        assertFalse(inicio.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void noServerAsksToCheckTheConnection() throws Exception {
        // A freshly freed port has no listener, so the connection is refused and getJSONFromUrl
        // returns null.
        System.setProperty("tabata.server", "http://localhost:" + freePort() + "/");

        login("anyone", "secret");

        assertEquals("Check your internet connection", dialogMessage());
    }

    @Test
    public void registerChecksItsFieldsBeforeAskingTheServer() throws Exception {
        // Only the name is empty and the other fields are valid, so only that check can fire, and
        // it fires before any request.
        register("", "a@mail.test", "secret", "secret");
        assertEquals("All fields are required", dialogMessage());

        register(newName(), "b@mail.test", "secret", "other");
        assertEquals("Password does not match the confirm password", dialogMessage());
    }

    @Test
    public void registerStoresTheSessionAndOpensInicio() throws Exception {
        String name = newName();

        Register register = register(name, name + "@mail.test", "secret", "secret");

        assertOpened(register, Inicio.class);
        assertTrue(register.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void registerRefusesATakenEmailOrName() throws Exception {
        String name = newName();
        register(name, name + "@mail.test", "secret", "secret");

        // The second account reuses the first email with a new name, and the third reuses the name
        // with a new email, so each message isolates one clash.
        register(newName(), name + "@mail.test", "secret", "secret");
        assertEquals("this email account is already registered", dialogMessage());

        register(name, "other" + name + "@mail.test", "secret", "secret");
        assertEquals("Username is already taken!", dialogMessage());
    }

    @Test
    public void anonymousUserClearsTheSessionAndOpensTabataElegir() {
        // Adding a row directly fakes a stored session without the server.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser("ana", "ana@mail.test", "1", "now");
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        // A stored session sends Inicio on at once; clicking here checks the button alone.
        shadowOf(inicio).getNextStartedActivity();

        inicio.findViewById(R.id.btnAnonymousUser).performClick();

        assertFalse(loggedIn());
        assertOpened(inicio, TabataElegir.class);
    }

    @Test
    public void storedSessionSendsInicioStraightToTabataElegir() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser("ana", "ana@mail.test", "1", "now");

        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();

        assertOpened(inicio, TabataElegir.class);
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void backFinishesInicio() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();

        // Calls onKeyDown directly instead of dispatching the event through the window.
        inicio.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(inicio.isFinishing());
    }
}
