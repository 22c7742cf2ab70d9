/*
 * Holds one good's id, vid, name and code, all set by the constructor and left public.
 */
package game.good;

public class DGoods {
    public String id;
    public int vid;
    public String name;
    public String code;

    public DGoods(String id, int vid, String name, String code) {
        this.id = id;
        this.vid = vid;
        this.name = name;
        this.code = code;
    }
}
