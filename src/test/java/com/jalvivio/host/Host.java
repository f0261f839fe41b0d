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
    private static Application boundFor;

    private Host() {
    }

    /** Starts the backend stand-in on port 443 with the given shop data, once per data file. */
    public static synchronized void backend(String data) throws Exception {
        if (server != null && server.isAlive() && data.equals(serverData)) {
            return;
        }
        if (server != null) {
            server.destroy();
            server.waitFor(10, TimeUnit.SECONDS);
        }
        String cp = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.classpath.file"))), StandardCharsets.UTF_8).trim();
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", cp, "shopstub.ShopServer", "443",
                System.getProperty("stub.keystore"), System.getProperty("stub.password"), data,
                System.getProperty("stub.address", "127.0.0.1"));
        pb.redirectErrorStream(true);
        server = pb.start();
        serverData = data;
        final Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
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
                while (out.readLine() != null) {
                    // the stand-in's log is not needed here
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
        freshSingletons();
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

    /** Stops the backend stand-in, as a lost connection would; backend(...) or start() starts it again. */
    public static synchronized void stopBackend() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static final String[] SINGLETONS = {"translation.Translations_", "request.util.Sorter_",
            "request.JalvivioRequestFactory_", "zopim.ZopimSingleton_", "event.JalvivioBus_", "storage.TrackersStorage_",
            "storage.Branches_", "storage.WishList_", "storage.Bulk_", "storage.OrderInfo_", "storage.CartSingleton_",
            "entity.RecentList_", "utils.AddressFormat_", "utils.DistanceFormat_"};

    /**
     * Each test's application is a new process: the app's singletons (the bus, the bulk, the cart...)
     * start afresh, so activities and services left by an earlier test get none of its events.
     */
    private static void freshSingletons() throws Exception {
        for (String name : SINGLETONS) {
            java.lang.reflect.Field field = Class.forName("com.jalvivio." + name).getDeclaredField("instance_");
            field.setAccessible(true);
            field.set(null, null);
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
