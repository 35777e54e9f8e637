package com.ralrevel.apk.modul.recyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecyclerViewPreview {
    public JSONObject object;
    public RecyclerViewPreview(){}
    public RecyclerViewPreview(JSONObject object){
        this.object = object;
    }

    /**
     * Items that are not JSON objects are logged and skipped, so the returned list can be shorter
     * than the input array; an empty array gives an empty list.
     */
    public static ArrayList<RecyclerViewPreview> fromJson(JSONArray jsonObjects) {
        ArrayList<RecyclerViewPreview> users = new ArrayList<RecyclerViewPreview>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                users.add(new RecyclerViewPreview(jsonObjects.getJSONObject(i)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return users;
    }
}
