/*
 * Holds one good. Every field has a setter, only vid and includes have getters, and all fields are
 * public as well. includes is an untyped list, and zhekou is a double.
 */
package main.box.data;

import java.util.List;

/**
 * One good from assets/OrgGoods.xml.
 */
public class DNewDoods {
	public int id;
	public String name;
	public String msg;
	public String minmsg;
	public String flower;
	public int vid;
	public int goodsId;
	public List includes;
	public double zhekou;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMinmsg(String minmsg) {
		this.minmsg = minmsg;
	}

	public void setFlower(String flower) {
		this.flower = flower;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getVid() {
		return vid;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	/**
	 * The list itself is stored, not a copy, so later changes the caller makes to it show here.
	 */
	public void setIncludes(List includes) {
		this.includes = includes;
	}

	public List getIncludes() {
		return includes;
	}

	public void setZhekou(double zhekou) {
		this.zhekou = zhekou;
	}
}
