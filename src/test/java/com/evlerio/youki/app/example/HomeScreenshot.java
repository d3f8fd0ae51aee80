package com.evlerio.youki.app.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.evlerio.AppTestCase;
import com.evlerio.youki.app.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start example: the host's part only. It starts the app at its launcher entry (Home)
 * against the backend replacement, waits for Home's reply, and writes the screen to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenshot extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        android.app.Activity home = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class), launcher)
                .setup().get();
        GridView come = (GridView) home.findViewById(R.id.grid_come);
        idleUntil(() -> come.getAdapter() != null && come.getAdapter().getCount() > 0);
        Thread.sleep(500);
        idleUntil(() -> true);

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
