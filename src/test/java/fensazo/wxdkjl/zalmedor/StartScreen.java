package fensazo.wxdkjl.zalmedor;

import static fensazo.wxdkjl.zalmedor.AppRun.*;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README: mvn -B test -Dtest=StartScreen): the app to its main screen; prints the tiles, saves
 * target/main-screen.png. Not a *Test: native graphics take a sandbox of their own, with a second backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        AppRun.start();
        launch();
        View screen = toMain().getWindow().getDecorView();
        System.out.println("main screen tiles: " + names());
        tile(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen saved: " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
        stop();
    }
}
