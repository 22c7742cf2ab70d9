package main.box.DownGame;

import java.io.File;

/**
 * Whether a download's files are on disk and, when asked, of the expected size.
 */
public class BDownCheck {
	private final DDownFileList down;

	public BDownCheck(DDownFileList down) {
		this.down = down;
	}

	public boolean CheckMapStatus(boolean checkSize) {
		return check(down.BasePath + "map.oge", down.mapSize, checkSize);
	}

	public boolean CheckResStatus(boolean checkSize) {
		return check(down.BasePath + "game.oge", down.resSize, checkSize);
	}

	private static boolean check(String path, int size, boolean checkSize) {
		File f = new File(path);
		// Without checkSize only presence counts; with it, the length must equal the size from
		// down.status exactly.
		return f.exists() && (!checkSize || f.length() == size);
	}
}
