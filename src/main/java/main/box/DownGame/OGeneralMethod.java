package main.box.DownGame;

import java.util.List;

public class OGeneralMethod {
	/**
	 * True where the list holds a record of the same guid.
	 */
	public static boolean ArrListContainChild(List list, DDownOverData data) {
		for (Object o : list) {
			// Every entry must be a DDownOverData, or the cast throws.
			if (((DDownOverData) o).guid.equals(data.guid)) {
				return true;
			}
		}
		return false;
	}
}
