/*
 * A bound service whose only state is DownFileList, an untyped list shared with any bound client.
 * Each onBind returns a new DownBinder whose getService gives this same instance.
 */
package main.box.DownGame;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the downloads in progress; bound by MainActive.
 */
public class DownService extends Service {
	public List DownFileList = new ArrayList();

	public class DownBinder extends Binder {
		public DownService getService() {
			return DownService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownBinder();
	}
}
