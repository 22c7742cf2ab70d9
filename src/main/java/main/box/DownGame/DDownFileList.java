package main.box.DownGame;

import java.io.File;

import main.rbrs.OWRFile;

/**
 * A download in progress, read from its down.status: header, guid, title, then the expected
 * sizes of map.oge and game.oge.
 */
public class DDownFileList {
	public String guid;
	public String title;
	public int mapSize;
	public int resSize;
	public String BasePath;

	public DDownFileList(String statusFile) {
		OWRFile file = new OWRFile(statusFile, false);
		// The header is read and dropped; the fields follow in the order they were written.
		file.readMs();
		guid = file.read_string();
		title = file.read_string();
		mapSize = file.read_int32();
		resSize = file.read_int32();
		file.close_read();
		// The status file's folder plus a slash: a/b/down.status gives a/b/.
		BasePath = new File(statusFile).getParent() + "/";
	}
}
