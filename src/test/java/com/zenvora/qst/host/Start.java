/*
 * Runs the app once under Robolectric against the stub server and records its first screen. It
 * waits for the first launch's agreement dialog, then gives the home screen about 2 s for its
 * answers. It then draws the activity's window into a bitmap, draws the dialog centred on top if
 * it still shows, and writes the picture and the visible texts to disk. Native graphics mode is
 * what makes draw produce real pixels.
 */
package com.zenvora.qst.host;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.zenvora.qst.ui.activity.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the stub server, then the app under Robolectric as its host, opened at the
 * launcher activity. Writes target/start/screen.png and the visible texts to target/start/texts.txt.
 * Run with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.server();
        // Host.main() would mark the agreement as accepted; building the activity directly leaves
        // it unaccepted, so the agreement dialog shows and is captured.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null); // the first launch's agreement
        // idleUntil with a condition that is always true runs the main looper once and returns, so
        // this is 40 idles, each after a 50 ms sleep.
        for (int i = 0; i < 40; i++) { Thread.sleep(50); Host.idleUntil(() -> true); } // the home screen's answers
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        StringBuilder texts = new StringBuilder(Host.shown(screen));
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: on a 720 px wide screen, a 600 px wide dialog window is shifted
            // right by 60 px.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            texts.append("-- dialog --\n").append(Host.shown(window));
        }
        // The path is relative to the working directory, so the files land in target/start under
        // the directory the build runs in.
        File out = new File("target/start");
        out.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // UTF-8 keeps the screen's Chinese texts readable in the file.
        try (PrintWriter w = new PrintWriter(new File(out, "texts.txt"), "UTF-8")) {
            w.print(texts);
        }
        System.out.print(texts);
    }
}
