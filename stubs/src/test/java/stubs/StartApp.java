/*
 * The start command of the README (mvn -B test -Dtest=StartApp): the host's part of starting the
 * program. Starts the backend stand-in on a loopback port, points the app at it with the base-URL
 * setting (dowes.backend.url), launches the launcher Activity_Manager under Robolectric, waits for
 * its start-up check and saves the screen to target/start.png; then the "Đăng nhập" link is tapped
 * and that form is saved to target/start-login.png.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.BackendServer;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Manager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = BackendServer.start(0);
        System.setProperty("dowes.backend.url", url);
        System.out.println("backend stand-in at " + url);

        Activity_Manager activity = Robolectric.buildActivity(Activity_Manager.class).setup().visible().get();
        TextView description = activity.findViewById(R.id.tv_des);
        TextView pause = activity.findViewById(R.id.tv_manager_pause);
        long end = System.currentTimeMillis() + 15000;
        while (description.getText().length() == 0 && pause.getText().length() == 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), "target/start.png");

        activity.findViewById(R.id.tv_to_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), "target/start-login.png");
    }

    private static void save(View root, String path) throws Exception {
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen -> " + out.getAbsolutePath());
    }
}
