/*
 * The start runner: starts the app as its host does (Robolectric creates MainApplication from the
 * manifest and launches MainActivity) with the stand-ins up, and writes a screenshot of each screen
 * it shows to target/screens/. It asserts nothing.
 */
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldelix.vms.MainActivity;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.SliderEditTextLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws IOException {
        Host host = Host.start();
        try {
            MainActivity activity = host.launch();
            screenshot(activity, "home");
            // Then as a user would: log in, search for signs, pick the paired one.
            shadowOf(activity).clickMenuItem(R.id.menu_login);
            Host.idle(300);
            screenshot(activity, "login");
            ((EditText) activity.findViewById(R.id.txt_username)).setText("demo@example.com");
            ((EditText) activity.findViewById(R.id.txt_password)).setText("demo1234");
            activity.findViewById(R.id.login_btn).performClick();
            Host.await(() -> activity.findViewById(R.id.btn_connect) != null, 30_000);
            shadowOf(activity).clickMenuItem(R.id.search_for_device);
            Host.idle(300);
            screenshot(activity, "search");
            activity.findViewById(R.id.button_search_for_device).performClick();
            Host.idle(300);
            screenshot(activity, "device-list");
            RecyclerView paired = activity.findViewById(R.id.paired_devices_recycler_view);
            paired.getChildAt(0).findViewById(R.id.device_title).performClick();
            Host.idleUntil(() -> activity.findViewById(R.id.btn_disconnect) != null
                    && activity.findViewById(R.id.btn_disconnect).isShown(), 20_000);
            Host.idle(3000);
            screenshot(activity, "home-connected");
            BottomNavigationView nav = activity.findViewById(R.id.nav_view);
            int[] items = {R.id.nav_messages, R.id.nav_settings, R.id.nav_adv_settings, R.id.nav_stats};
            String[] names = {"messages", "settings", "adv-settings", "stats"};
            // Messages and Settings are shot once they show what they read from the sign: the
            // messages list filled, the settings' display range bound.
            BooleanSupplier[] read = {
                () -> {
                    RecyclerView list = activity.findViewById(R.id.recycler_view);
                    return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
                },
                () -> {
                    SliderEditTextLayout range = activity.findViewById(R.id.tv_display_speed);
                    return range != null && range.isViewInitialized();
                },
                () -> true, () -> true};
            for (int i = 0; i < items.length; i++) {
                nav.setSelectedItemId(items[i]);
                Host.idleUntil(read[i], 60_000);
                Host.idle(3000);
                screenshot(activity, names[i]);
            }
        } finally {
            host.stop();
        }
    }

    private static void screenshot(MainActivity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
