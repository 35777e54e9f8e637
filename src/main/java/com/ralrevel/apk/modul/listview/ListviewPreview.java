/*
 * Wraps each element of a JSON array in a ListviewPreview that holds that JSONObject, for use as
 * list items.
 */
package com.ralrevel.apk.modul.listview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListviewPreview {
    public JSONObject object;
    public ListviewPreview(){}
    public ListviewPreview(JSONObject object){
        this.object = object;
    }

    public static ArrayList<ListviewPreview> fromJson(JSONArray jsonObjects) {
        ArrayList<ListviewPreview> previews = new ArrayList<ListviewPreview>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            // An element that is not a JSON object is logged and skipped, so the list can be
            // shorter than the input but is never null.
            try {
                previews.add(new ListviewPreview(jsonObjects.getJSONObject(i)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return previews;
    }
}
