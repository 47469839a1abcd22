package com.obmerel.android.sisefocus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * The start (README): runs the app from its launcher on Robolectric against the stand-in servers,
 * as a device with the app's permissions and a phone number would. Each screen's activity and
 * visible texts are printed and a PNG of it written to target/screens; the taps given in
 * -Dtaps (view or menu item id names, in order) are performed, following each activity a tap
 * starts. Run only when asked for: mvn test -Dtest=Start -Dtaps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	Application app;
	Activity current;
	int screens = 0;

	@Test
	public void run() throws Exception {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
		// Granting every permission the manifest requests lets the app's permission checks pass
		// without a prompt.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(System.getProperty("phone", "01012345678"));

		follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Splits at commas or whitespace. "a, b" gives a and b; an empty property gives one empty
		// name, which is skipped.
		for (String tap : System.getProperty("taps", "").split("[,\\s]+")) {
			if (tap.isEmpty()) continue;
			System.out.println("> tap " + tap);
			// getIdentifier gives 0 for a name that is not an id of this package.
			int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog still showing is searched first, then the current activity.
			View view = id == 0 ? null : dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
			if (view == null && id != 0) view = current.findViewById(id);
			if (view != null) {
				view.performClick();
			} else if (id == 0 || !shadowOf(current).clickMenuItem(id)) {
				System.out.println("  no view or menu item " + tap + " on this screen");
				continue;
			}
			settle();
			Intent next = shadowOf(app).getNextStartedActivity();
			// A tap that starts nothing prints the current screen again, showing changes such as a
			// dialog opened.
			if (next != null) follow(next);
			else show();
		}
	}

	/**
	 * Recurses as long as each new activity starts another at once, showing every screen on the
	 * way.
	 */
	void follow(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		current = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			show();
			follow(next);
		} else {
			show();
		}
	}

	/** Lets the app's workers finish and their results reach the main looper. */
	void settle() throws Exception {
		// Thirty rounds of 100 ms give the app's background threads about 3 s to post their
		// results. idle alone would not wait for them.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	void show() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so it is used only while showing.
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
		System.out.println("== " + current.getClass().getSimpleName() + (root == current.getWindow().getDecorView() ? "" : " (dialog)"));
		texts(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		// createBitmap rejects a width or height of 0, as a root that was never laid out would
		// have.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Numbered 01, 02, and so on, so the files sort in the order the screens were shown.
		File png = new File(dir, String.format("%02d-%s.png", ++screens, current.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   (" + png + ")");
	}

	void texts(View view) {
		// Hidden views and everything under them are left out.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// getId() > 0 leaves out views without an id, whose id is NO_ID (-1).
			String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println("   [" + name + "] " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
		}
	}
}
