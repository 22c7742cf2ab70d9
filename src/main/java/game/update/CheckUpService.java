/*
 * Runs one update check each time the service is started. onStartCommand copies the action prefix,
 * check type, local version and status from the intent into fields, and a new thread then calls
 * checkWeb, which fetches serial info as JSON and goes on only when its status is 1. When type is
 * not 1 a notification is posted for any such reply. When type is 1 it is posted only if the local
 * version is 2 or 3, or is nonzero and below the server's version. shouUn builds the notification,
 * chooses what tapping it does and sets DRemberValue.ishaveUp. Network, parse and memory failures
 * are swallowed, so a failed check shows nothing.
 */
package game.update;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fantasy.shiyingshuangsha.R;
import com.orange.fantasy.MainActive;

import main.box.data.DRemberValue;
import main.rbrs.OWeb;

import org.json.JSONObject;

public class CheckUpService extends Service {
	private String name;
	private String upServerAction;
	/**
	 * gameSuatus -1 makes shouUn fall back to DRemberValue.gameSuatus; ver is copied into localVer
	 * just before the version comparison.
	 */
	private int gindex, gameSuatus, type, ver, localVer;
	long time;

	final void checkWeb() {
		String URLstr = "http://www.66rpg.com/interapi/indiePack/v1/serial/get_serial_info?gindex="
				+ gindex + "&client_type=2&pack_type=1";
		String str = OWeb.GetUrl(URLstr);
		// A null or empty reply skips the whole check without any notification.
		if (str != null && !str.equals("")) {

			// The outer catch exists because OutOfMemoryError is not an Exception and would pass
			// the inner catch.
			try {

				// This catch also absorbs a missing data object (optJSONObject returns null) and a
				// non-numeric size or version.
				try {
					JSONObject root = new JSONObject(str);

					if (root.optInt("status") == 1) {

						if (type != 1) {
							JSONObject object = root.optJSONObject("data")
									.optJSONObject("serial_info");

							String temName = object.optString("serial_name");
							// getZengliang subtracts the local game.oge length and floors at 1
							// MiB. For example, size 5,242,880 against a 1,048,576-byte local file
							// gives 4,194,304, shown as 4MB.
							long fileSize = DRemberValue.getZengliang(Integer.valueOf(object
									.optString("size")));
							// Because getZengliang never returns less than 1,048,576, a difference
							// of one MiB or less lands in the else branch.
							if (fileSize > 1024 * 1024 * 1l) {
								this.shouUn(temName + "(" + "" + fileSize / 1024
										/ 1024 + "MB" + ")");
							} else {
								this.shouUn(temName + "(" + "小于1MB" + ")");
							}

						} else {

							JSONObject client = root.optJSONObject("data")
									.optJSONObject("game_info");
							Integer tem1 = Integer.valueOf(client.optString("version"));

							this.localVer = ver;

							System.out.println("localVer:" + localVer
									+ ":version:" + tem1);

							// Local version 2 or 3 notifies regardless of the server version;
							// otherwise ver 5 against server 6 notifies, and ver 0 never does.
							if (localVer == 2 || localVer == 3) {

								this.jisuanAndShow(root);

							} else if (localVer != 0 && localVer < tem1) {

								this.jisuanAndShow(root);

							}
						}
					}
				} catch (Exception e) {

				}
			} catch (OutOfMemoryError e) {

			}
		}

	}

	/**
	 * Shared by both type-1 branches; unlike the other path, the megabyte count is appended
	 * without a unit.
	 */
	private void jisuanAndShow(JSONObject root) {
		JSONObject object = root.optJSONObject("data").optJSONObject("serial_info");
		String temName = object.optString("serial_name");
		long fileSize = DRemberValue.getZengliang(Integer.valueOf(object.optString("size")));

		String fileSizeStr = "";
		if (fileSize > 1024 * 1024 * 1l) {
			fileSizeStr += fileSize / 1024 / 1024;
		} else {
			fileSizeStr = "小于1MB";
		}

		this.shouUn(temName + "(" + fileSizeStr + ")");
	}

	@SuppressLint("NewApi")
	private void shouUn(String s) {
		String info = "有更新了:" + s;

		NotificationManager nm = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		Intent i = new Intent();
		int tmpeStatus = gameSuatus;
		if(gameSuatus==-1){
			tmpeStatus=DRemberValue.gameSuatus;
		}
		System.out.println("tmpeStatus:"+tmpeStatus);
		PendingIntent pendingIntent;
		// Any status other than 4 makes the tap send a broadcast to the prefix plus MupReceiver;
		// status 4 opens MainActive with extra ss=1.
		if (tmpeStatus != 4) {
			i.setAction(this.upServerAction + "MupReceiver");
			pendingIntent = PendingIntent.getBroadcast(this, 0,
					i, 0);
		} else {

			i.setClass(this, MainActive.class);

			i.putExtra("ss", 1);
			pendingIntent = PendingIntent.getActivity(this, 0, i,
					0);
		}
		// The fixed id 123 makes a later check replace this notification rather than add a second
		// one.
		nm.notify(123, new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(name).setContentText(info).setContentIntent(pendingIntent).build());
		DRemberValue.ishaveUp = true;

		// In the broadcast case the service stops itself through an explicit intent restricted to
		// this package.
		if (tmpeStatus != 4) {
			Intent intentCheck = new Intent(CheckUpService.this,
					CheckUpService.class);
			intentCheck.setAction(this.upServerAction + "check");
			intentCheck.setPackage(this.getPackageName());
			this.stopService(intentCheck);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DRemberValue.ishaveUp = false;
		name = this.getResources().getString(R.string.app_name);
		this.gindex = Integer.valueOf(this.getResources().getString(
				R.string.org_gindex));

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A restart of the sticky service brings a null intent, and none of the check's values.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		this.upServerAction = intent.getStringExtra("upAction");

		// Missing extras default to type 2 (the size-only path), version 0 and status 4.
		type = intent.getIntExtra("type", 2);
		this.ver = intent.getIntExtra("ver", 0);
		gameSuatus = intent.getIntExtra("gameStutas", 4);

		// Each start launches its own thread, which reads the fields just set above.
		new Thread(new runCheck(this)).start();

		// The default return keeps the service sticky, which is why a null intent is handled
		// above.
		return super.onStartCommand(intent, flags, startId);
	}

	// Runs the update check off the main thread
	static class runCheck implements Runnable {
		private final CheckUpService service;

		runCheck(CheckUpService service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.checkWeb();
		}
	}

}
