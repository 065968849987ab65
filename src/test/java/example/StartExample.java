/*
 * Drives the SDK from a bare host activity to its first login screen under Robolectric with native
 * graphics, so the screen is really rendered. The backend starts first so its port can go into the
 * settings, init gets the application, and only then is the flow launched.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.sdk.GameSdk;

import backend.StandInBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: a host hands the SDK its Context, opens the login flow from one of its
 * activities, and the page that flow shows is printed and drawn to target/start-example.png.
 * Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInBackend backend = new StandInBackend();
        Bundle settings = new Bundle();
        settings.putString("app_id", "1234");
        settings.putString("base_url", backend.baseUrl());
        GameSdk.init(RuntimeEnvironment.getApplication(), settings);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MobileActivity.launchFlow(host, 1);
        // Under Robolectric startActivity only records the intent, so the login activity is built
        // from the intent host recorded; visible() attaches its window so the decor view gets laid
        // out.
        MobileActivity login = Robolectric.buildActivity(MobileActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().visible().get();

        View root = login.getWindow().getDecorView();
        System.out.println("The login page shows:");
        print(root);
        // createBitmap rejects a zero width or height, so this needs the layout that visible()
        // gave the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screenshot = new File("target/start-example.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
        backend.stop();
    }

    /**
     * Walks the tree depth-first and prints one line per visible TextView, with its text or, when
     * that is empty, its hint; a view that is not VISIBLE hides its whole subtree, and Buttons and
     * EditTexts print too since they extend TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
