package main.box.DownGame;

import org.json.JSONObject;

/**
 * A game's info from the site's get_game_info answer (data.game_info).
 */
public class DGameDataAll {
	public String version;
	public boolean type;

	public DGameDataAll(JSONObject root, boolean type) {
		// optJSONObject gives null for a missing key, so a missing data or game_info throws
		// NullPointerException.
		this.version = root.optJSONObject("data").optJSONObject("game_info").optString("version");
		this.type = type;
	}
}
