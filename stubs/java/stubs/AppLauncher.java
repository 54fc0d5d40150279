package stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvodex.events.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start, not a test: runs the app under Robolectric, the Android host on these machines.
 * `mvn -q test -Dtest=AppLauncher` puts the sample event into the app's data folder, starts the
 * CMS stand-in, launches MainActivity, prints what the screen shows and saves
 * target/screen-home.png; with -Drow=N it taps row N of the home list and shows the screen that
 * opens the same way (target/screen-rowN.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		SampleEvent.load(RuntimeEnvironment.getApplication());
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(home, "home");
		String row = System.getProperty("row");
		if (row != null) {
			int position = Integer.parseInt(row);
			((ListView) home.findViewById(android.R.id.list)).performItemClick(null, position, position);
			Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
			show(Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
					.setup().get(), "row" + position);
		}
	}

	private static void show(Activity screen, String name) throws IOException {
		System.out.println("== " + name + ": " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved target/screen-" + name + ".png");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "row " + i + ":");
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof TextView) {
			if (((TextView) view).getText().length() > 0) System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageButton) {
			if (view.getContentDescription() != null) System.out.println(indent + "[" + view.getContentDescription() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
