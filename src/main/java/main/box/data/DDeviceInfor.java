/*
 * The constructor reads the display's pixel width and height from the context's metrics. It leaves
 * frontSize, statusHeight and screenHeight at 0, and GetPhoneModel returns Build.MODEL.
 */
package main.box.data;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DDeviceInfor {
	public int width;
	public int height;
	public int frontSize;
	public int statusHeight;
	public int screenHeight;

	public DDeviceInfor(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public String GetPhoneModel() {
		return Build.MODEL;
	}
}
