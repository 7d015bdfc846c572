package com.cyvavex.android.aeye;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stub.StubServer;

/**
 * The README's start command: launches ArchersEyeActivity as a phone does, with Robolectric as the
 * host and the stub server in place of the cameras and the backend (the pom points the proxy
 * settings at it). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			ArchersEyeActivity activity = Robolectric.buildActivity(ArchersEyeActivity.class).setup().get();
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end)
				Idle.step();

			System.out.println("Caption: " + ((TextView) activity.findViewById(R.id.textview_livefeed)).getText());
			ListView list = activity.findViewById(R.id.listview_source);
			for (int i = 0; i < list.getCount(); i++)
				System.out.println("Row " + i + ": " + list.getItemAtPosition(i));
			System.out.println("Requests answered: " + server.requests.size());
			System.out.println("Backend rows: " + server.devices);

			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: target/screen.png");
		} finally {
			server.stop();
		}
	}
}
