package com.lorrolor.tabata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** Login and registration through the screens, against stubs/AccountServer.java on a port of its own. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private static Process server;
    private static String address;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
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
        System.setProperty("tabata.server", address);
    }

    static int freePort() throws Exception {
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

    private static Inicio login(String name, String password) {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        ((EditText) inicio.findViewById(R.id.loginUsername)).setText(name);
        ((EditText) inicio.findViewById(R.id.loginPassword)).setText(password);
        inicio.findViewById(R.id.btnLogin).performClick();
        return inicio;
    }

    private static Register register(String name, String email, String password, String repeat) {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.registerName)).setText(name);
        ((EditText) register.findViewById(R.id.registerEmail)).setText(email);
        ((EditText) register.findViewById(R.id.registerPassword)).setText(password);
        ((EditText) register.findViewById(R.id.registerPasswordRepeat)).setText(repeat);
        register.findViewById(R.id.btnRegister).performClick();
        return register;
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registeredUserLogsInAndLandsOnTabataElegir() {
        String name = newName();
        new UserFunctions().registerUser(name, name + "@mail.test", "secret");

        Inicio inicio = login(name, "secret");

        assertOpened(inicio, TabataElegir.class);
        assertTrue(inicio.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void wrongPasswordIsRefused() {
        String name = newName();
        new UserFunctions().registerUser(name, name + "@mail.test", "secret");

        Inicio inicio = login(name, "wrong");

        assertEquals("Username or password are incorrect", dialogMessage());
        assertFalse(inicio.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void noServerAsksToCheckTheConnection() throws Exception {
        System.setProperty("tabata.server", "http://localhost:" + freePort() + "/");

        login("anyone", "secret");

        assertEquals("Check your internet connection", dialogMessage());
    }

    @Test
    public void registerChecksItsFieldsBeforeAskingTheServer() {
        register("", "a@mail.test", "secret", "secret");
        assertEquals("All fields are required", dialogMessage());

        register(newName(), "b@mail.test", "secret", "other");
        assertEquals("Password does not match the confirm password", dialogMessage());
    }

    @Test
    public void registerStoresTheSessionAndOpensInicio() {
        String name = newName();

        Register register = register(name, name + "@mail.test", "secret", "secret");

        assertOpened(register, Inicio.class);
        assertTrue(register.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void registerRefusesATakenEmailOrName() {
        String name = newName();
        register(name, name + "@mail.test", "secret", "secret");

        register(newName(), name + "@mail.test", "secret", "secret");
        assertEquals("this email account is already registered", dialogMessage());

        register(name, "other" + name + "@mail.test", "secret", "secret");
        assertEquals("Username is already taken!", dialogMessage());
    }

    @Test
    public void anonymousUserClearsTheSessionAndOpensTabataElegir() {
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

        inicio.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(inicio.isFinishing());
    }
}
