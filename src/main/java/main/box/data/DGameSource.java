package main.box.data;

/**
 * The folder that holds the game's files.
 */
public class DGameSource {
	/**
	 * Stored as given; no separator is added or checked.
	 */
	public String path;

	public DGameSource(String path) {
		this.path = path;
	}
}
