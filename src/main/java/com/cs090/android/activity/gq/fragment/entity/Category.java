/*
 * Builds Category objects from JSON, each with id and title strings and a list of Subcolumn parsed
 * by Subcolumn.fillList. Absent keys leave the matching fields null.
 */
package com.cs090.android.activity.gq.fragment.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {

    List<Subcolumn> subcolumn;
    String title;
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Subcolumn> getSubcolumn() {
        return subcolumn;
    }

    public void setSubcolumn(List<Subcolumn> subcolumn) {
        this.subcolumn = subcolumn;
    }

    public static Category fill(JSONObject jo) {
        Category o = new Category();
        // A JSONException thrown partway, such as a subcolumn value that is not an array, ends
        // parsing, but the partly filled Category is still returned.
        try {
            if (jo.has("id"))
                o.setId(jo.getString("id"));
            if (jo.has("title"))
                o.setTitle(jo.getString("title"));
            if (jo.has("subcolumn")) {

                JSONArray array = jo.getJSONArray("subcolumn");
                o.setSubcolumn(Subcolumn.fillList(array));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; an element that is not an object
     * is skipped, so the result can be shorter than the array.
     */
    public static List<Category> fillList(JSONArray ja) {
        List<Category> cates = null;
        if (ja != null && ja.length() != 0) {
            cates = new ArrayList<Category>();
            for (int i = 0; i < ja.length(); i++) {
                try {
                    cates.add(fill(ja.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return cates;
    }
}
