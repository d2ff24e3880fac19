/*
 * The host's part of a run, under Robolectric (which plays the phone): the stand-ins up (the sign
 * as a paired Bluetooth device, the cloud server on this machine), Bluetooth and location on, the
 * app's permissions granted, and MainActivity launched as the launcher would.
 */
package stubs.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;
import android.widget.TextView;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.peldelix.vms.MainActivity;
import com.peldelix.vms.R;
import com.peldelix.vms.data.DataModule;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubs.cloud.CloudServer;
import stubs.sign.Sign;

public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final CloudServer cloud;
    public final Sign sign;
    private ActivityController<MainActivity> controller;

    private Host(CloudServer cloud, Sign sign) {
        this.cloud = cloud;
        this.sign = sign;
    }

    /** Brings up the stand-ins and the phone's settings; the app is launched by {@link #launch}. */
    public static Host start() throws IOException {
        // The account is static, so it outlives the previous run's application: a new phone has none.
        DataModule.Companion.getUserAccount().setUsername(null);
        DataModule.Companion.getUserAccount().setPassword(null);
        DataModule.Companion.getUserAccount().setToken(null);
        CloudServer cloud = CloudServer.start(0, Path.of("stubs/cloud.json"));
        System.setProperty("vms.api.url", cloud.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        return new Host(cloud, Sign.install("VMS-0001", "00:11:22:33:44:55", true));
    }

    public MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        return controller.get();
    }

    /**
     * Readies the app's upload work: the phone's network up and validated, so the work's CONNECTED
     * constraint holds, and WorkManager's static instance built for this application from
     * MainApplication's configuration (HiltWorkerFactory), as on-demand initialisation would.
     */
    public void readyUploads() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, ((Configuration.Provider) app).getWorkManagerConfiguration(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
    }

    /**
     * As a user would: logs in as the cloud stand-in's user, then picks the paired sign on the
     * device list, which the home screen connects.
     */
    public static void logInAndConnect(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_login);
        idle(300);
        ((EditText) activity.findViewById(R.id.txt_username)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.txt_password)).setText("demo1234");
        activity.findViewById(R.id.login_btn).performClick();
        assertTrue(idleUntil(() -> Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main)
                .getCurrentDestination().getId() == R.id.nav_home, 20_000));
        shadowOf(activity).clickMenuItem(R.id.search_for_device);
        idle(100);
        activity.findViewById(R.id.button_search_for_device).performClick();
        idle(100);
        ((RecyclerView) activity.findViewById(R.id.paired_devices_recycler_view)).getChildAt(0)
                .findViewById(R.id.device_title).performClick();
        assertTrue(idleUntil(() -> activity.findViewById(R.id.serial_number) != null
                && ((TextView) activity.findViewById(R.id.serial_number).findViewById(R.id.tv_value))
                        .getText().toString().equals("0x0001E240"), 20_000));
    }

    /** Lets the main looper run for ms of its clock, with real time for the other threads too. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Idles until condition holds, or at most timeoutMs of the main looper's clock; returns it. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        for (long t = 0; t < timeoutMs && !condition.getAsBoolean(); t += 50) {
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Waits up to timeoutMs of real time for condition, running what the main looper has due
     * without moving its clock, while the network and Bluetooth threads run.
     */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Sign.uninstallAll();
        cloud.stop();
        WorkManagerImpl.setDelegate(null);
    }
}
