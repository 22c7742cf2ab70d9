/*
 * Describes an installed game in three ways: from known values, from a game.in file read back, or
 * with an icon and index for listing. WriteDownOverFile writes the record that the path
 * constructor reads.
 */
package main.box.DownGame;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

/**
 * A game on disk: written to and read from game.in (header ORGFAT, or ORGDAT for the old
 * record), or listed from a game.org.
 */
public class DDownOverData {
	public String guid;
	public String ver;
	public int size;
	public String title;
	public String BasePath;
	public Bitmap icon;
	public int gindex;

	public DDownOverData(String guid, int ver, int size, String basePath) {
		this.guid = guid;
		// ver is kept as text because game.in stores it as a string.
		this.ver = String.valueOf(ver);
		this.size = size;
		this.BasePath = basePath;
		// The title comes from the global game name, so DRemberValue.gameName must be set first.
		this.title = DRemberValue.gameName;
	}

	public DDownOverData(String filePath) {
		OWRFile file = new OWRFile(filePath, false);
		// The header string is read and discarded. The fields then follow in the order
		// WriteDownOverFile writes them: guid, ver, size, title.
		file.readMs();
		guid = file.read_string();
		ver = file.read_string();
		size = file.read_int32();
		title = file.read_string();
		file.close_read();
		BasePath = new File(filePath).getParent() + "/";
	}

	public DDownOverData(String guid, String ver, Bitmap icon, String basePath, String title, int gindex) {
		this.guid = guid;
		this.ver = ver;
		this.icon = icon;
		this.BasePath = basePath;
		this.title = title;
		this.gindex = gindex;
	}

	public void WriteDownOverFile() {
		ArrayList<Byte> saves = new ArrayList<Byte>();
		OWRFile.writeMs("ORGFAT", saves);
		OWRFile.writeString(guid, saves);
		OWRFile.writeString(ver, saves);
		OWRFile.writeInt(size, saves);
		OWRFile.writeString(title, saves);
		OWRFile.writeFile(BasePath + "game.in", saves);
	}
}
