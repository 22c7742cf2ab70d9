/*
 * Holds the app's process-wide static state: context, storage paths, menu switches, goods lists,
 * the download service and game lists. BoxInit fills most of it from string resources; it needs
 * BoxContext set first and must run before the methods that use paths or dService. The other
 * methods build lists from disk or the network. MakerGameList scans upPathBase for game.org
 * folders, ReadNewDownList checks partial downloads and deletes the failed ones,
 * ReadNewDownOverList adds finished games not yet listed, GetGoods parses OrgGoods.xml from
 * assets, and FindGameForGuid fetches game info as JSON.
 */
package main.box.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.fantasy.shiyingshuangsha.R;

import ex7xa.game.scene.SBase;

import game.good.DGoods;
import game.update.MyDownLoadTextTip;
import game.update.UpdateForAlone;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import main.box.DownGame.BDownCheck;
import main.box.DownGame.DDownFileList;
import main.box.DownGame.DDownOverData;
import main.box.DownGame.DGameDataAll;
import main.box.DownGame.DownService;
import main.box.DownGame.OGeneralMethod;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DRemberValue {
	public static Context BoxContext;
	public static SBase tempSence;

	public static int ver;
	public static int type;
	public static int storyId;
	public static int storyPoi;
	public static long orangeTake;
	public static int TagIndex;
	public static MyDownLoadTextTip.onTextChangeListener listener;
	public static UpdateForAlone alone;
	public static int gameSuatus;
	public static String TD_APP_ID;
	public static String TD_CHANNEL_ID;
	public static String[] org_menu_te;
	public static final String orgBaseUrl = "http://api.cgyouxi.com/m/cfg.php?device=android&andriod_ver=2";
	
	/**
	 * A shared placeholder cover; other classes compare against it by identity to tell whether a
	 * real cover is loaded.
	 */
	public static Bitmap LoadBitmap;
	public static boolean HaveWeb = true;
	/**
	 * This first value has no package folder; BoxInit replaces it with a package-specific one.
	 */
	public static String PathBase = Environment.getExternalStorageDirectory()
			+ "/Android/data/";
	public static boolean gameDataLack = false;
	public static boolean sourceFromAssets = false;
	public static boolean isClear = false;
	public static List duangGames = new ArrayList();//已经切换过的游戏存id到这里面
	public static boolean inWifi = false;
	public static boolean IsGameList = true;
	public static List delete = new ArrayList();

	public static boolean update = false;
	public static String laString;
	public static boolean issave = false;
	public static boolean makeIsUp = true;
	public static List goods;
	public static List goods_old;
	public static boolean isshow = false;
	/**
	 * BoxInit appends apkname to form the action prefix that CheckUpService receives.
	 */
	public static String upServerAction = "com.alone.updatealone";
	public static boolean shouOrgMenu;
	public static String isTV;
	public static int needUp;
	public static HashMap fileHash;
	public static HashMap dirHash;
	public static int downValue = 0;
	public static boolean isstart = true;
	public static boolean ishaveUp = false;
	public static int int_flag = -1;
	public static String apkname = "zy_442885";
	public static String gindex;
	public static boolean isstartcheckApkUp = false;
	public static boolean isWIFIAutoUp = false;
	public static List listInfo;
	public static int packSizeType = -1;
	/**升级*/
	public static int updateMenu = -1;
	/**充值*/
	public static int rechMenu = -1;
	/**分享*/
	public static int shareMenu = 0;
	/**更多游戏*/
	public static int moreMenu = -1;
	/**我要投稿*/
	public static int makeMenu = -1;
	/**返回*/
	public static int retMenu = -1;
	public static int isnewtask = 0;
	public static int app_aoto_save = 0;
	public static String apliayChannel="默认渠道";
	public static DDeviceInfor device;
	public static DGameSource source;
	
	public static String guid;
	public static String gameName;
	
	public static DownService dService;
	public static HashMap zyInfo;
	public static String upPathBase;
	public static List DownGameList;// 保存game的游戏
	/**
	 * Cached by getZengliang; 0 means not measured yet, and BoxInit resets it.
	 */
	public static long size_localGame;
	public static String key="YOUR_KEY_HERE";
	public static int Folwers=0;
	public static boolean showTan = false;
	public static boolean isRecSave = false;
	public static int RecSaveState=0;
	
	public static void BoxInit() {
		size_localGame = 0;

		isTV = BoxContext.getString(R.string.is_tv);
		apkname = BoxContext.getString(R.string.org_server_ex);

		String org_menus = BoxContext.getResources().getString(R.string.org_meun);//关于DRemberValue种的菜单定义可以修改改文件
		
		org_menu_te = BoxContext.getResources().getString(R.string.org_menu_text).split("\\|");
		
		// The pipe is escaped because split takes a regular expression.
		String[] ff = org_menus.split("\\|");

		upServerAction += apkname;

		// A non-numeric pack type falls back to 1.
		try {
			packSizeType = Integer.valueOf(BoxContext
					.getString(R.string.app_pack_type));
		} catch (NumberFormatException e) {
			packSizeType = 1;
		}
		
		try {
			// The menu string must have exactly six fields; index 2 is not read, so shareMenu
			// keeps its value (0 at load).
			if (ff.length == 6) {

				// Pack type 1 turns the update menu off whatever ff[0] says.
				if (packSizeType == 1) {
					updateMenu = 0;
				} else {
					updateMenu = Integer.valueOf(ff[0]);
				}
				rechMenu = Integer.valueOf(ff[1]);

				moreMenu = Integer.valueOf(ff[3]);
				makeMenu = Integer.valueOf(ff[4]);
				retMenu = Integer.valueOf(ff[5]);

				// The menu shows if any of the five flags is 1 and hides if all are 0; any other
				// mix, such as a 2, leaves shouOrgMenu unchanged. retMenu is not consulted.
				if (updateMenu == 1 || rechMenu == 1 || shareMenu == 1
						|| moreMenu == 1 || makeMenu == 1) {
					shouOrgMenu = true;
				} else if (updateMenu == 0 && rechMenu == 0 && shareMenu == 0
						&& moreMenu == 0 && makeMenu == 0) {
					shouOrgMenu = false;

				}
			} else {
				packSizeType = 1;
				shouOrgMenu = false;

				updateMenu = rechMenu = shareMenu = moreMenu = makeMenu = retMenu = 0;
			}
		} catch (NumberFormatException e) {

			packSizeType = 1;
			shouOrgMenu = false;

			updateMenu = rechMenu = shareMenu = moreMenu = makeMenu = retMenu = 0;

		}

		goods_old = new ArrayList();
		gindex = BoxContext.getString(R.string.org_gindex);
		DGoods g1 = new DGoods(gindex + "_" + 6, 6, "解锁全部剧情",
				"30000900069901");
		goods_old.add(g1);

		DRemberValue.getInfo();

		LoadBitmap = OBitmap.LoadBitmap(BoxContext.getResources(),
				R.drawable.default_cover);
		// The path is rebuilt as the external storage folder Android/data/<package>/, and
		// upPathBase is its update/ subfolder, which all the scanning methods read.
		PathBase = Environment.getExternalStorageDirectory()
				+ "/Android/data/"
				+ BoxContext.getPackageName() + "/";
		upPathBase = PathBase + "update/";
		fileHash = new HashMap();
		dirHash = new HashMap();
		device = new DDeviceInfor(BoxContext);

		gameName = BoxContext.getString(R.string.app_name);

		String path = PathBase;
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
		
		source = new DGameSource(path);

		dService = new DownService();
		try {
			if (dService == null) {
				dService.DownFileList = new ArrayList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// GamePath mirrors PathBase; setSouce re-syncs both when PathBase changes.
		XGameValue.GamePath= PathBase;
	}
	


	/**
	 * Returns null when offline, when the reply is null, when status is not 1, or on any
	 * exception; only status 1 builds DGameDataAll, with a flag that is true for pack_type 1.
	 */
	public static DGameDataAll FindGameForGuid(String mark, int pack_type) {

		if (HaveWeb) {

			JSONObject root = null;
			DGameDataAll AllGame = null;
			try {
				Log.i("type", pack_type + "");

				boolean type = pack_type == 1;
				String gurl = "http://www.66rpg.com/interapi/indiePack/v1/serial/get_game_info?gindex="
						+ mark + "&client_type=2&pack_type=" + pack_type;

				String str = OWeb.GetUrl(gurl);

				if (str != null) {

					root = new JSONObject(str);
					if (root.getInt("status") == 1) {
						AllGame = new DGameDataAll(root, type);
						return AllGame;
					}
				} else {
					return null;
				}
				return null;
			} catch (Exception e) {
				return null;

			}

		}
		return null;

	}

	private static void getInfo() {


	}

	/**
	 * goods_old is rebuilt with one fixed entry, and goods is rebuilt from the assets XML on every
	 * call.
	 */
	public static void GetGoods() {
		goods_old = new ArrayList();
		DGoods g1 = new DGoods(gindex + "_" + 6, 6, "解锁全部剧情",
				"30000900069901");
		goods_old.add(g1);

		goods = new ArrayList();
		try {
			InputStream in = BoxContext.getAssets().open("OrgGoods.xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			Document doc;
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
			in.close();
			Element root = doc.getDocumentElement();
			// Each good takes its id attribute, defaulting to 1, and its child elements are mapped
			// by tag name. An empty child element throws here, ending the parse at the outer catch
			// with only the goods added so far.
			NodeList conFigNodes = root.getElementsByTagName("good");// 配置子节点是否太少决定了list的个数

			for (int i = 0; i < conFigNodes.getLength(); i++) {
				Element nodes = (Element) conFigNodes.item(i);

				// 得到配置id		
				NamedNodeMap item = nodes.getAttributes();
				
				NodeList nets = nodes.getChildNodes();

				String id = "1";

				for (int j = 0; j < item.getLength(); j++) {
					if(item.item(j).getNodeName().equals("id")){

						id = item.item(j).getNodeValue();
						break;
					}
				}

				DNewDoods did = new DNewDoods();
				for (int j = 0; j < nets.getLength(); j++) {

					Node node = nets.item(j);

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element ent = (Element) nets.item(j);

						// The id is set once per element child, so a good with no element children
						// keeps its default id.
						did.setId(Integer.valueOf(id));
						if ("name".equals(ent.getNodeName())) {
							did.setName(ent.getFirstChild().getNodeValue());
						} else if ("msg".equals(ent.getNodeName())) {
							did.setMsg(ent.getFirstChild().getNodeValue());
						} else if ("minmsg".equals(ent.getNodeName())) {
							did.setMinmsg(ent.getFirstChild().getNodeValue());
						} else if ("flower".equals(ent.getNodeName())) {
							did.setFlower(ent.getFirstChild().getNodeValue());
						} else if ("vid".equals(ent.getNodeName())) {
							did.setVid(Integer.valueOf(ent.getFirstChild()
									.getNodeValue()));
						} else if ("goodsId".equals(ent.getNodeName())) {
							did.setGoodsId(Integer.valueOf(ent.getFirstChild()
									.getNodeValue()));
						} else if ("include".equals(ent.getNodeName())) {
							// The include text is split on pipes into a list of strings.
							did.setIncludes(shuzuToJihe(ent.getFirstChild()
									.getNodeValue()));
						} else if ("discount".equals(ent.getNodeName())) {
							did.setZhekou(Double.valueOf(ent.getFirstChild()
									.getNodeValue()));						
						}
					}
				}
				DRemberValue.goods.add(did);
			}

			// Only the first good whose include list starts with all is expanded, to the vids of
			// every good that has no include list. For example, goods with vid 1 and 2 and no
			// include give the bundle the list 1, 2.
			Iterator<DNewDoods> it = DRemberValue.goods.iterator();

			while (it.hasNext()) {
				DNewDoods dd=it.next();

				if (dd.getIncludes() != null) {
					List s = dd.getIncludes();
					
					if("all".equals(s.get(0))){
						List <String> temList=new ArrayList<String>();
						for (DNewDoods dnd:(List<DNewDoods>) DRemberValue.goods) {
							if(dnd.getIncludes()==null)
								temList.add(dnd.getVid()+"");
						}
						
						dd.setIncludes(temList);
						
						break;
						
					}	
					
				}

			}

		} catch (Exception ex2) {

			ex2.printStackTrace();
		}
	}

	/**
	 * Resets DownGameList, then lists folders under upPathBase that hold game.org; a missing
	 * upPathBase is created with mkdir, which makes only the last level.
	 */
	public static void MakerGameList() {
		List go;
		File file;
		String tempPath = "";
		DownGameList = new ArrayList();
		// 扫描游戏

		tempPath = DRemberValue.upPathBase;

		file = new File(tempPath);

		if (!file.exists())
			file.mkdir();
		File f[] = file.listFiles();
		go = new ArrayList();
		String path = null;
		if (f != null) {
			for (int i = 0; i < f.length; i++) {

				if (f[i].isDirectory()) {
					path = f[i].getPath() + "/game.org";
					if (new File(path).exists()) {
						go.add(f[i].getPath());
					}
				}
			}
		}
		OWRFile file1 = null;
		Iterator<String> iterator = go.iterator();
		while (iterator.hasNext()) {
			String path_a = iterator.next();
			file1 = new OWRFile(path_a + "/game.org", false);
			// Only files with the ORGGAM header are read, as guid, version, one more string and an
			// int; GameIco.png supplies the cover, or the placeholder if it cannot be loaded.
			if (file1.readMs().equals("ORGGAM")) {
				Bitmap bitmap = OBitmap.LoadBitampAllPath(path_a
						+ "/GameIco.png", null);
				String guid = file1.read_string();
				String ver = file1.read_string();
				
				if(bitmap==null){
					bitmap=DRemberValue.LoadBitmap;
				}
				
				DDownOverData gMessage = new DDownOverData(guid, ver, bitmap,
						path_a + "/", file1.read_string(), file1.read_int32());

				DownGameList.add(gMessage);

				System.out.println("Old");

			}

			// The reader is closed whether or not the header matched.
			file1.close_read();
		}

	}

	/**
	 * Needs dService from BoxInit. A partial download stays in the queue only if both the map
	 * check and the resource check pass; otherwise its title goes into delete and its whole folder
	 * is removed.
	 */
	public static void ReadNewDownList() {
			// list() returns null if upPathBase is missing; then there is nothing to read.
			String[] child_rs = new File(upPathBase).list();
			List<String> file_Status = new ArrayList<String>();
			for (int i = 0; child_rs != null && i < child_rs.length; i++) {
				if (new File(upPathBase + child_rs[i] + "/down.status")
						.exists()) {
					file_Status.add(upPathBase + child_rs[i] + "/down.status");
				}
			}
			for (int i = 0; i < file_Status.size(); i++) {
				DDownFileList File_Status = new DDownFileList(
						file_Status.get(i));
				BDownCheck down_check = new BDownCheck(File_Status);

				if (down_check.CheckMapStatus(true)) {

					if (down_check.CheckResStatus(true))
						dService.DownFileList.add(File_Status);
					else {

						delete.add(File_Status.title);
						File File_Game = new File(File_Status.BasePath);
						if (File_Game.exists()) {

							OWRFile.deleteDir(File_Game);

						}

					}
				} else {
					delete.add(File_Status.title);
					File File_Game = new File(File_Status.BasePath);
					if (File_Game.exists()) {
						OWRFile.deleteDir(File_Game);

					}

				}
			}
		}

	/**
	 * Expects DownGameList to exist already, as MakerGameList creates it; finished games are added
	 * only if ArrListContainChild reports them missing.
	 */
	public static void ReadNewDownOverList() {
			String[] child_rs = new File(upPathBase).list();
			List<String> file_Status = new ArrayList<String>();
			for (int i = 0; child_rs != null && i < child_rs.length; i++) {
				if (new File(upPathBase + child_rs[i] + "/game.in").exists()) {
					file_Status.add(upPathBase + child_rs[i] + "/game.in");
				}
			}
			for (int i = 0; i < file_Status.size(); i++) {
				DDownOverData File_Status = new DDownOverData(file_Status.get(i));
				Log.d("CHECK", "增加" + File_Status.title);
				if (!OGeneralMethod.ArrListContainChild(DownGameList,
						File_Status))
				{Log.d("CHECK", "不存在" + File_Status.title);
					DownGameList.add(File_Status);
				}
				else
					Log.d("CHECK", "存在" + File_Status.title);
			}
	}

	/**
	 * Returns true only when the folder has exactly four subfolders and data/game.bin0 exists;
	 * five subfolders give false even if that file is present.
	 */
	public static boolean gameFileExist(String gamepathbase) {

		boolean isExist = false;
		int i = 0;
		File f[] = null;
		File file = new File(gamepathbase.trim());

		f = file.listFiles();

		int dirStateCount = 0;
		// listFiles returns null for a missing folder, which counts no subfolders.
		for (i = 0; f != null && i < f.length; i++) {
			if (f[i].isDirectory()) {
				++dirStateCount;
			}

		}
		if (dirStateCount == 4) {
			File temp = new File(gamepathbase + "/" + "data" + "/" + "game.bin"
					+ "0");
			if (temp.exists()) {

				isExist = true;
			}

		} else
			isExist = false;

		return isExist;

	}

	/**
	 * Elements are unboxed as Integer; any other type, or a null, throws during the scan.
	 */
	public static boolean duangContains(int id) {
		if (duangGames.size() == 0) {
			return false;
		}
		Iterator<Integer> itera = duangGames.iterator();
		while (itera.hasNext()) {
			int utemp = itera.next();
			if (utemp == id) {
				return true;
			}
		}

		return false;

	}

	/**
	 * The local game.oge is measured once and cached; a missing file has length 0, so it is
	 * measured again on each call. For example, nowSize 3,000,000 against 2,500,000 gives 500,000,
	 * which is raised to 1,048,576.
	 */
	public static long getZengliang(int nowSize) {

		if (size_localGame == 0) {
			size_localGame = new File(PathBase + "game.oge").length();
		}

		long zengliang = nowSize - size_localGame;
		if (zengliang < 1024 * 1024) {
			zengliang = 1024 * 1024;
		}

		return zengliang;
	}



	/**
	 * Opens the system Wi-Fi picker by its action string; g must be able to start an activity.
	 */
	public static void openWiFI(Context g) {
		Intent wifiSettingsIntent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
		g.startActivity(wifiSettingsIntent);

	}

	public static void setSouce(){
		
		XGameValue.GamePath=PathBase;
		source= new DGameSource(PathBase);
		
	}
	
	/**
	 * Splits on pipes; text without a pipe gives a one-element list, and an empty string gives a
	 * list holding one empty string.
	 */
	private static List shuzuToJihe(String str) {
		String[] sList = str.split("\\|");
		List<String> temList = new ArrayList<String>();
		for (String s : sList) {
			temList.add(s);

		}

		return temList;

	}
}
