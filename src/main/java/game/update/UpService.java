package game.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The update service that OrgPlayerActivity stops on destroy; nothing binds it.
 */
public class UpService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Null means a bind gets no binder, so the service is only ever started.
		return null;
	}
}
