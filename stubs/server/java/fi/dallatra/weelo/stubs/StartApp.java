package fi.dallatra.weelo.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.MainActivity;
import fi.dallatra.weelo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host (README: "Start"): the stand-ins from stubs/ on
 * loopback, MainActivity with a client conf pointing at them, some seconds of start-up; then prints
 * what page 1 shows and writes target/screenshot.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        try (AppHost host = new AppHost()) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            AppHost.runFor(Long.getLong("startSeconds", 6) * 1000);
            System.out.println("== Page 1 ==");
            System.out.println("Toolbar: " + text(activity, R.id.toolbar_heading) + " | " + text(activity, R.id.toolbar_right_text));
            TextView badge = activity.findViewById(R.id.unsent_icon_badge);
            System.out.println("Unsent badge: " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "hidden"));
            GridView grid = activity.findViewById(R.id.main_car_reg_grid);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                System.out.println("Vehicle: " + ((Vehicle) grid.getAdapter().getItem(i)).getLicensePlate());
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", "screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            controller.pause().stop().destroy();
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
