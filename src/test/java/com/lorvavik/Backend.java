package com.lorvavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvavik.activity.Activity_login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Brings the backend replacement (stubs/backend/server.py) up once per test JVM (one per test class) and waits on the app. */
public final class Backend {
    /**
     * Set only when this JVM launched the server; it stays null, with no hook registered, if a
     * server was already listening.
     */
    private static Process process;

    private Backend() {
    }

    /**
     * Synchronized so two callers cannot both see a closed port and start two servers.
     */
    public static synchronized void up() throws Exception {
        if (listening()) {
            return;
        }
        // Output and errors both go to target/backend.log, so a server that fails at start leaves
        // its reason there.
        process = new ProcessBuilder("python3", "stubs/backend/server.py", "--data-dir", "target/backend")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        // Up to 100 probes with 100 ms pauses; if the port never opens, the method still returns
        // and later awaits time out.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            // A TCP connect that completes within 200 ms counts as up; a refused or timed-out
            // connect counts as down.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds (xUtils answers on the main looper), for 30 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds of 50 ms make the 30 s; idling between checks runs the callbacks that can
        // make the condition true. A timeout throws nothing, so callers assert afterwards.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as a user would: types phone and password on the login screen and taps sign-in. */
    public static Intent logIn(String phone, String password) throws Exception {
        up();
        Activity login = Robolectric.buildActivity(Activity_login.class).setup().get();
        ((TextView) login.findViewById(R.id.login_et_user)).setText(phone);
        ((TextView) login.findViewById(R.id.login_et_pass)).setText(password);
        login.findViewById(R.id.login_tv_sign).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one-element array keeps the one that
        // ended the wait.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The last SMS code the backend's gateway stand-in sent to this phone. */
    public static String smsCode(String phone) throws Exception {
        // Lines read as "phone code"; later matches overwrite earlier ones, so the newest code
        // wins; an unknown phone gives null and a missing file throws.
        List<String> lines = Files.readAllLines(new File("target/backend/sms.txt").toPath());
        String code = null;
        for (String line : lines) {
            String[] parts = line.trim().split(" ");
            if (parts.length == 2 && parts[0].equals(phone)) {
                code = parts[1];
            }
        }
        return code;
    }
}
