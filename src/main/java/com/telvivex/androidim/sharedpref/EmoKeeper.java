/*
 * Keeps Emo records and their EmoDetail data in the private "im_emo" preferences file. The whole
 * Emo list is one Gson-built JSON array under "emo_list", and each parent id's details are a raw
 * JSON string under "emo_id_" plus that id. Every write uses commit, so the value is on disk
 * before the method returns.
 */
package com.telvivex.androidim.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.telvivex.androidim.data.ApiImData;
import com.telvivex.androidim.sqllite.Emo;
import com.telvivex.androidim.sqllite.EmoDetail;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmoKeeper {
    private static final String PREFERENCES_NAME = "im_emo";

    public static List<Emo> readEmoList(Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String response = pref.getString("emo_list", "");

        List<Emo> emoList = new ArrayList<Emo>();
        // An absent key yields "", which JSONArray rejects, so a first run returns an empty list.
        // A parse failure part way through returns the records added before it. Each element is
        // rebuilt through the Emo(JSONObject, boolean) constructor, so the fields it reads must
        // match the ones Gson writes in setEmoList.
        try {
            JSONArray jsons = new JSONArray(response);
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject json = (JSONObject) jsons.getJSONObject(i);
                Emo record = new Emo(json,true);
                emoList.add(record);
            }
            return emoList;
            } catch (Exception e) {
        }

        return emoList;
    }

    public static void setEmoList(Context context, List<Emo> emoList) {
        Gson gson = new Gson();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Replaces the whole stored list in one value.
        editor.putString("emo_list", gson.toJson(emoList));
        Log.e("setEmoList is:", gson.toJson(emoList));
        editor.commit();
    }

    public static String readEmoDetailById(Context context, int parentId) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns "" when nothing was stored for this id; for parentId 7 the key is "emo_id_7".
        String response = pref.getString("emo_id_" + parentId, "");
        return response;
    }

    public static List<EmoDetail> readEmoDetailListByid(Context context,int parentId){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String response = pref.getString("emo_id_" + parentId, "");
        List<EmoDetail> emoDetailList =  ApiImData.getInstance().getEmoDetailList(response);
        return emoDetailList;
    }

    public static void setEmoDetail(Context context, int parentId, String json) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("emo_id_" + parentId, json);
        editor.commit();
    }

}
