/*
 * Editor screen listing the game variables named in a per-game cheat file. The file is stored as
 * "<ProjectGuid>.gf" under the game path; on first use it is created and filled from the matching
 * bundled asset when one exists. Each "index=text" line becomes a VarItem holding the 0-based
 * variable index, its label and the current value read from XGameValue.system.vars. The items feed
 * a VarsAdapter, and showEditDialog opens a shared dialog whose confirm button is handled by
 * ConfirmListener.
 */
package com.orange.fantasy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fantasy.shiyingshuangsha.R;

import game.data.DGameVariables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import main.rbrs.XGameValue;

public class VarsActivity extends Activity {

    /**
     * The same list object is passed to VarsAdapter, so both read the same items.
     */
    List items;
    private ListView listView;

    VarsAdapter adapter;

    EditText inputField;
    private AlertDialog editDialog;
    /**
     * Variable index of the item being edited, set by showEditDialog before the dialog opens.
     */
    int selectedIndex;

    /**
     * pos is a list position; it is mapped to the variable's own index and the input box is
     * cleared before each edit.
     */
    void showEditDialog(int pos) {
        VarItem varItem = (VarItem) items.get(pos);
        selectedIndex = varItem.index;
        inputField.setText("");
        editDialog.show();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vars);

        String fileName = XGameValue.data.Headr.ProjectGuid + ".gf";  // 用游戏的 GUID 命名
        File f = new File(XGameValue.GamePath + fileName);
        // When no local file exists it is created first; if the asset is missing it stays empty
        // and the list shows nothing.
        if (!f.exists()) {    // 如果本地不存在金手指文件
            FileOutputStream fos;
            InputStream fis = null;
            try {
                // If the file cannot be created, onCreate returns before setting up the list or
                // the dialog.
                fos = new FileOutputStream(f);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            try {
                fis = getAssets().open("goldfinger/" + fileName);    // 从 assets 里获取金手指文件
            } catch (IOException e) {

            }

            if (fis != null) {    // 如果找到赠送的金手指文件，则保存在本地
                byte[] b = new byte[4096];
                int len;
                try {
                    // Copies in 4096-byte chunks until read returns -1.
                    while((len = fis.read(b)) != -1) {
                        fos.write(b, 0, len);
                    }
                    fos.flush();
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fos.close();
            } catch (IOException e) {

            }
        }

        TreeMap<Integer, String> map = new TreeMap<Integer, String>(); // 使用 Tree Map 自动排序
        FileReader fr;
        BufferedReader br = null;
        try {
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            String str = null;
            // Lines without "=" or with a non-numeric index are skipped; a repeated index keeps
            // the text of its last line.
            while((str = br.readLine()) != null) {
                if (str.contains("=")) {
                    // split drops trailing empty strings, so "5=" yields one element and gets the
                    // placeholder label, while text after a second "=" is dropped.
                    String strs[] = str.split("=");
                    int index;
                    try {
                        index = Integer.valueOf(strs[0].trim());
                    } catch(Exception e) {
                        continue;
                    }
                    if (strs.length == 1) {
                        map.put(index, "(空字符串)");
                    }
                    else {
                        map.put(index, strs[1].trim());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening the file failed, br is still null here and the resulting exception is
                // absorbed by the empty catch.
                br.close();
            } catch (Exception e) {

            }
        }

        items = new ArrayList();

        // 按文件保存的变量列表初始化适配器数据
        DGameVariables vars = XGameValue.system.vars;
        // The TreeMap yields entries in ascending index order, so the list is sorted by index.
        for (Map.Entry<Integer, String> pair : map.entrySet()) {
            VarItem item = new VarItem();
            // File indexes start at 1 and variable slots at 0: the line "3=Gold" gives index 2.
            item.index = pair.getKey() - 1;
            item.text = pair.getValue();
            item.value = vars.GetVar(item.index);
            items.add(item);
        }

        // 初始化更改变量对话框
        LayoutInflater inflater = LayoutInflater.from(this);
        View textLayout = inflater.inflate(R.layout.var_edit_dlg, null);
        inputField = (EditText) textLayout.findViewById(R.id.var_edit_dlg_input);

        ConfirmListener listener = new ConfirmListener(this);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(textLayout);
        // Only a confirm button is added; cancelling or touching outside just closes the dialog.
        dialogBuilder.setCancelable(true)
                .setPositiveButton("确定", listener);

        editDialog = dialogBuilder.create();

        // 初始化适配器
        adapter = new VarsAdapter(this, R.layout.var_item, items);
        listView = (ListView) findViewById(R.id.vars_list);
        listView.setAdapter(adapter);
    }
}
