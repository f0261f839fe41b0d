package com.jalvivio.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivio.preferences.Configuration_;

import com.octo.android.robospice.SpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


/**
 * The part of Android that Robolectric leaves to the host: the backend stand-in this process
 * talks to, the RoboSpice services bound for real, started services created and handed their
 * intents, and the main looper idled while the app waits for its results.
 */
public final class Host {

    public static final String DEFAULT_DATA = "stubs/server/shop.json";

    private static Process server;
    private static String serverData;

    private static final Map<String, Service> running = new HashMap<>();
    private static final java.util.List<String> backendLog = new java.util.ArrayList<>();
    private static Application boundFor;

    private Host() {
    }

    /** Starts the backend stand-in on port 443 with the given shop data, once per data file. */
    public static synchronized void backend(String data) throws Exception {
        if (server != null && server.isAlive() && data.equals(serverData)) {
            return;
        }
        stopBackend();
        // a test class run in a Robolectric sandbox of its own has its own Host: a stand-in this JVM
        // started from another sandbox may hold the port
        String other = System.getProperty("stub.server.pid");
        if (other != null) {
            ProcessHandle.of(Long.parseLong(other)).ifPresent(p -> {
                p.destroy();
                p.onExit().join();
            });
        }
        String cp = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.classpath.file"))), StandardCharsets.UTF_8).trim();
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", cp, "shopstub.ShopServer", "443",
                System.getProperty("stub.keystore"), System.getProperty("stub.password"), data,
                System.getProperty("stub.address", "127.0.0.1"));
        pb.redirectErrorStream(true);
        server = pb.start();
        serverData = data;
        System.setProperty("stub.server.pid", String.valueOf(server.pid()));
        synchronized (backendLog) {
            backendLog.clear();
        }
        final Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            started.destroy();
            try {
                started.waitFor(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }));
        BufferedReader out = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.contains("listening")) {
            System.out.println("[stand-in] " + line);
        }
        if (line == null) {
            throw new IllegalStateException("the backend stand-in did not start");
        }
        Thread drain = new Thread(() -> {
            try {
                String logged;
                while ((logged = out.readLine()) != null) {
                    synchronized (backendLog) {
                        backendLog.add(logged);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** The stand-in with the default shop, and the RoboSpice services bound: what every test needs. */
    public static void start() throws Exception {
        backend(DEFAULT_DATA);
        bindSpiceServices();
    }

    /** Runs the app's start until the install has stored the app id every later request needs. */
    public static void installed() throws Exception {
        Configuration_ configuration = new Configuration_(RuntimeEnvironment.getApplication());
        if (!runUntil(() -> configuration.id().exists(), 30000)) {
            throw new IllegalStateException("the install did not store an app id");
        }
    }

    /** The next activity the app has started, or null. */
    public static Intent nextStartedActivity() {
        return ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getNextStartedActivity();
    }

    /** The visible texts under a view, in order, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Creates each SpiceService the manifest declares and answers bindService with its binder. */
    public static void bindSpiceServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (boundFor == app) {
            return;
        }
        boundFor = app;
        stopServices();
        ShadowApplication shadow = Shadow.extract(app);
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            Class<?> type = Class.forName(info.name);
            if (SpiceService.class.isAssignableFrom(type)) {
                @SuppressWarnings("unchecked")
                Service service = Robolectric.buildService((Class<? extends Service>) type).create().get();
                Intent intent = new Intent(app, type);
                shadow.setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, type), service.onBind(intent));
            }
        }
    }

    /**
     * Runs the app until the condition holds or the time is up: idles the main looper and creates
     * and starts the services the app has asked for, as Android would.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws Exception {
        bindSpiceServices();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ((ShadowLooper) Shadow.extract(Looper.getMainLooper())).idle();
            startRequestedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Idles the app for the given time. */
    public static void run(long millis) throws Exception {
        runUntil(() -> false, millis);
    }

    private static void startRequestedServices() throws Exception {
        ShadowApplication shadow = Shadow.extract(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = running.get(name);
            if (service != null && ((ShadowService) Shadow.extract(service)).isStoppedBySelf()) {
                // it stopped itself before this start: Android destroys it and creates a new one
                running.remove(name);
                service.onDestroy();
                service = null;
            }
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                service = Robolectric.buildService(type, intent).create().get();
                running.put(name, service);
            }
            service.onStartCommand(intent, 0, 1);
        }
        for (java.util.Iterator<Service> it = running.values().iterator(); it.hasNext(); ) {
            Service service = it.next();
            if (((ShadowService) Shadow.extract(service)).isStoppedBySelf()) {
                it.remove();
                service.onDestroy();
            }
        }
    }

    /** Whether a service of the given class has been started and has not stopped yet. */
    public static boolean running(Class<? extends Service> type) {
        Service service = running.get(type.getName());
        return service != null && !((ShadowService) Shadow.extract(service)).isStoppedBySelf();
    }

    /** The stand-in's log lines so far whose text contains the given part, e.g. an endpoint. */
    public static java.util.List<String> backendLog(String part) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        synchronized (backendLog) {
            for (String line : backendLog) {
                if (line.contains(part)) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /**
     * A new app process: the app's singletons (the `_` classes' static instance_) start empty, as
     * they do when Android starts the app, instead of carrying the last test's bus, cart and order.
     */
    public static void newProcess() throws Exception {
        java.nio.file.Path root = Paths.get("target/classes");
        if (!Files.isDirectory(root.resolve("com/jalvivio"))) {
            return;
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.resolve("com/jalvivio"))) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                if (!name.endsWith("_.class")) {
                    continue;
                }
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        Host.class.getClassLoader());
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (field.getName().equals("instance_") && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Stops the backend stand-in, as a lost connection would; backend(...) or start() starts it again. */
    public static synchronized void stopBackend() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /**
     * Stops the services an earlier test left running, as the end of its process would, so that
     * their pending results don't land in the next test.
     */
    private static void stopServices() {
        for (Service service : running.values()) {
            try {
                service.onDestroy();
            } catch (RuntimeException ended) {
                // its application is gone already
            }
        }
        running.clear();
    }
}
