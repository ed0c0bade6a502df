/*
 * Keeps a static, process-wide list of forum boards and parses a forum JSON array into a map that
 * groups sub-boards by parent. The list is shared by every caller through getForums, addForums,
 * setForums and clearData. dealData creates one Gson and one List<Forums> Type on first use and
 * reuses them after that.
 */
package com.cs090.android.activity.forums;

import com.cs090.android.entity.Forums;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormHelper {
    private static Gson gson;
    private static Type t;
    private static List<Forums> forums;

    public static List<Forums> getForums() {
        return forums;
    }

    /**
     * Creates the list on first use and then appends; duplicates are kept.
     */
    public static void addForums(List<Forums> forums) {
        if (FormHelper.forums == null) {
            FormHelper.forums = new ArrayList<>();
        }
        FormHelper.forums.addAll(forums);
    }

    /**
     * Stores the caller's list object itself, so a later clearData also empties that caller's
     * list.
     */
    public static void setForums(List<Forums> forums) {
        FormHelper.forums = forums;
    }

    /**
     * Empties the list but keeps it non-null, so addForums afterwards appends to the same object.
     */
    public static void clearData() {
        if (forums != null) {
            forums.clear();
        }
    }

    /**
     * Each top-level board's sub-boards get the parent's name through setFupname and are then
     * grouped by getFup(). Example: [{name "G", sub [a (fup "5"), b (fup "5")]}] returns {"5": [a,
     * b]}. Groups with a null sub list add nothing, and top-level boards never appear in the map.
     */
    public static HashMap<String, List<Forums>> dealData(String jsonStr) {
        if (gson == null) {
            gson = new Gson();
        }
        if (t == null) {
            t = new TypeToken<List<Forums>>() {
            }.getType();
        }
        List<Forums> temp_all = new ArrayList<>();
        HashMap<String, List<Forums>> viewMap = new HashMap<>();
        List<Forums> fs = gson.fromJson(jsonStr, t);
        for (int i = 0; i < fs.size(); i++) {
            String fname = fs.get(i).getName();
            List<Forums> subForums = fs.get(i).getSub();
            int size = subForums == null ? 0 : subForums.size();
            for (int j = 0; j < size; j++) {
                Forums temp = subForums.get(j);
                temp.setFupname(fname);
            }
            if (subForums != null) {
                temp_all.addAll(subForums);
            }
        }
        int size = temp_all.size();
        for (int i = 0; i < size; i++) {
            Forums f = temp_all.get(i);
            String key = f.getFup();
            // A null fup is allowed as a HashMap key, so boards without one are grouped under
            // null.
            if (viewMap.containsKey(key)) {
                List<Forums> storeData = viewMap.get(key);
                storeData.add(f);
            } else {
                List<Forums> storeData = new ArrayList<Forums>();
                storeData.add(f);
                viewMap.put(key, storeData);
            }
        }
        return viewMap;
    }

}
