/*
 * Saves lists of wallpaper slots in a named shared preferences file and reads them back by index,
 * and it also reads a stored wallpaper count.
 */
package com.tallerel.dynamic.Dynamic.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallerel.dynamic.Dynamic.list.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperStore {

    /**
     * loadItems 用于加载Items内容
     * @param context 上下文
     * @param name shared prefs name
     * @return List<WallpaperItem> 返回 WallpaperItem 类型的 List
     */
    public static List<WallpaperItem> loadItems(Context context, String name) {
        List<WallpaperItem> items;
        items = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        WallpaperItem item;
        items.clear();
        // The item count is stored under a key equal to the file name. With none saved, the loop
        // never runs and an empty list is returned, and a missing URL or text reads as null.
        int len = prefs.getInt(name, 0);
        for (int i = 0; i < len; i++) {
            item = new WallpaperItem();
            item.imageUrl = prefs.getString("ImageUrl_" + i, null);
            item.text = prefs.getString("text_" + i, null);
            items.add(item);
        }
        return  items;
    }

    /**
     * saveItems 用于保存Items内容
     * @param sharepreItems 传入的Items的 List<WallpaperItem>
     * @param context 上下文
     * @param name shared prefs name
     * @return boolean 是否成功保存Items
     */
    public static boolean saveItems(List<WallpaperItem> sharepreItems, Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Keys from an earlier, longer save stay in the file. Saving 5 items and then 3 leaves the
        // index 3 and 4 entries behind, but the stored count of 3 makes loadItems read only
        // indices 0 to 2.
        editor.putInt(name, sharepreItems.size());
        for(int i = 0; i<sharepreItems.size(); i++){
            editor.remove("ImageUrl_" + i);
            editor.putString("ImageUrl_" + i, sharepreItems.get(i).imageUrl);
            editor.remove("text_" + i);
            editor.putString("text_" + i, sharepreItems.get(i).text);
        }
        // commit writes synchronously and returns whether the write succeeded.
        return  editor.commit();
    }


    public static int getWallpaperNum(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("WALLPAPER_NUM_SP", Context.MODE_PRIVATE);
        // Defaults to 3 when nothing has been stored.
        int wallpaperNum = preferences.getInt("WALLPAPER_NUM", 3);
        return wallpaperNum;

    }

    public static int wallpaperCount;


}
