package com.peltadex.vkaudio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the app as its host runs it, on the sample data in stubs/. It prints what
 * the screen shows and saves target/screenshot.png. Not a test: run it with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Override
    protected File dataFile() {
        return new File("stubs/sample-data.json");
    }

    @Test
    public void start() throws Exception {
        ListView music = waitForRows(R.id.music_list, 3);
        System.out.println("Drawer:");
        print(list(R.id.left_drawer), R.id.name);
        System.out.println(activity.getTitle() + ":");
        print(music, R.id.artist, R.id.title, R.id.duration);

        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void print(ListView list, int... ids) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int id : ids) {
                line.append("  ").append(((TextView) row.findViewById(id)).getText());
            }
            System.out.println(line);
        }
    }
}
