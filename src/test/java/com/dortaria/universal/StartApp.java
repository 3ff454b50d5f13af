package com.dortaria.universal;

import static com.dortaria.universal.SiteTestCase.text;
import static com.dortaria.universal.SiteTestCase.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Instant;

import wpsite.WordpressSite;

/**
 * The app's start, run with {@code mvn test -Dtest=StartApp}: the site stand-in on localhost:8080
 * and MainActivity on the Robolectric host. Prints each row that the list shows and saves the
 * screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h800dp")
public class StartApp {
    private static final String[] LAYOUTS = {"fragment_wordpress_list_row", "listview_row_wp_borders", "listview_row_wp_simple"};

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dortaria.universal.com.squareup.picasso");
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        WordpressSite site = new WordpressSite(8080);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
            waitFor(() -> list.getChildCount() > 1);
            for (int i = 0; i < list.getChildCount(); i++) {
                final ImageView thumb = list.getChildAt(i).findViewById(R.id.thumbImage);
                if (thumb != null) waitFor(() -> thumb.getDrawable() != null);
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int position = list.getChildAdapterPosition(row);
                int type = list.getAdapter().getItemViewType(position);
                if (type < 0 || type >= LAYOUTS.length) {
                    System.out.println(position + " | loading row");
                } else if (type == 2) {
                    System.out.println(position + " | " + LAYOUTS[type] + " | " + text(row, R.id.textViewHighlight) + " | " + text(row, R.id.author_name));
                } else {
                    System.out.println(position + " | " + LAYOUTS[type] + " | " + text(row, R.id.title) + " | " + text(row, R.id.author_name)
                            + " | " + text(row, R.id.date) + " | views " + text(row, R.id.my_views) + ", likes " + text(row, R.id.my_likes)
                            + ", unlikes " + text(row, R.id.my_unlikes) + ", shares " + text(row, R.id.my_shares));
                }
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to target/screen.png");
        } finally {
            site.stop();
        }
    }
}
