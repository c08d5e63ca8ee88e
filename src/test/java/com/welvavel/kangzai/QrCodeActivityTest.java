/*
 * Logs in and waits for the code image to arrive from the server. It then long-presses the image
 * and saves it through the popup. The toast must name the kangzai folder under external storage,
 * and the first file in that folder must not be empty.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ImageView;

import com.welvavel.host.AppRun;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QrCodeActivityTest extends AppRun {

	@Test
	public void showsTheServersImageAndSavesIt() {
		login(MEMBER);
		QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		ImageView code = qr.findViewById(R.id.code);
		waitFor(() -> code.getDrawable() != null);
		code.performLongClick();
		popup().findViewById(R.id.save).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "kangzai");
		assertEquals("图片已保存到" + dir.getPath() + "文件夹中", toast());
		assertTrue(dir.listFiles()[0].length() > 0);
	}
}
