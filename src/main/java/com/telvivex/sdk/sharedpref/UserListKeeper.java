/*
 * Keeps a list of users as one JSON array string under the key "userJson" in a private
 * SharedPreferences file. getUserList parses that string into new User objects. addUser and
 * delUser each load the list through it, change it in memory and write the whole array back, so
 * the stored order is the order in which users were first added. Users are matched only by user
 * id, and the methods share no state other than the stored preferences.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.dal.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 ***********************************
 *
 * @description：用户列表保存类
 ***********************************
 */
public class UserListKeeper {
    /**
     * Reads and writes must use this file name together with the key "userJson" to see the same
     * list.
     */
    private final static String PREFERENCES_NAME = "UserListKeeper";
    /**
     * 获取用户列表
     */
    public static List<User> getUserList(Context ctx){
        List<User> listUsers = new ArrayList<User>();
        try {
            SharedPreferences pref;
            pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);       //私有模式
            String userJson = pref.getString("userJson","");
            // When nothing has been stored yet, the default "" is not valid JSON, so this
            // constructor throws and the catch below returns an empty list.
            JSONArray json = new JSONArray(userJson);
            for(int i=0;i<json.length();i++){
                JSONObject object 	= json.getJSONObject(i);
                User user = new User();
                // getInt throws when an entry has no userId, which ends the loop; users parsed
                // before that entry are still returned. optString gives null for any other missing
                // field.
                user.setUserid(object.getInt("userId"));
                user.setPassword(object.optString("password", null));
                user.setUsername(object.optString("userName", null));
                user.setNickname(object.optString("nickname", null));
                user.setAvarter(object.optString("avarter", null));
                user.setUserKind(object.optString("userKind", null));
                listUsers.add(user);
            }
        } catch (Exception e) {
        }
        return listUsers;
    }

    /**
     * 添加用户
     * @param ctx  上下文
     * @param userAdd  用户参数
     */
    public static void addUser(Context ctx,User userAdd){
        // Works on a freshly parsed list, so the edits below reach storage only through the
        // rewrite at the end.
        List<User> listUsers = getUserList(ctx);
        //判断用户是否存在
        Boolean userExist = false;
        // An entry with the same id is updated in place and keeps its position. break stops after
        // the first match, so only one entry changes.
        for(User user : listUsers){
            if(user.getUserid() == userAdd.getUserid()) {
                userExist = true;
                user.setPassword(userAdd.getPassword());
                user.setUsername(userAdd.getUsername());
                user.setNickname(userAdd.getNickname());
                user.setAvarter(userAdd.getAvarter());
                user.setUserKind(userAdd.getUserKind());
                break;
            }
        }
        //不存在则添加
        if(userExist == false){
            // An unknown id is appended as a copy, so it lands at the end of the stored order.
            User user = new User();
            user.setUserid(userAdd.getUserid());
            user.setPassword(userAdd.getPassword());
            user.setUsername(userAdd.getUsername());
            user.setNickname(userAdd.getNickname());
            user.setAvarter(userAdd.getAvarter());
            user.setUserKind(userAdd.getUserKind());
            listUsers.add(user);
        }

        // Serializes the whole list with the same keys getUserList reads. With Android's org.json,
        // put with a null value leaves the key out, and optString reads it back as null.
        JSONArray json = new JSONArray();
        try {
            for(int i=0;i<listUsers.size();i++){
                User user = listUsers.get(i);
                JSONObject object = new JSONObject();
                object.put("userId", user.getUserid());
                object.put("password", user.getPassword());
                object.put("userName", user.getUsername());
                object.put("nickname", user.getNickname());
                object.put("avarter", user.getAvarter());
                object.put("userKind", user.getUserKind());
                json.put(i, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces the whole stored string, and commit writes it before returning.
        SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        try {
            editor.putString("userJson", json.toString()).commit();
        } catch (Exception e){

        }
        editor.commit();
    }

    /**
     * 删除用户
     */
    public static void delUser(Context ctx,User userAdd){
        List<User> listUsers = getUserList(ctx);
        //判断用户是否存在
        Boolean userExist = false;
        for(User user : listUsers){
            if(user.getUserid() == userAdd.getUserid()) {
                userExist = true;
                // Removing inside the for-each loop works only because break exits before the
                // iterator moves again; without it the next step would throw
                // ConcurrentModificationException. Only the first entry with the id is removed.
                listUsers.remove(user);
                break;
            }
        }
        // Storage is rewritten only when an entry was removed, so an unknown id leaves the
        // preferences unchanged.
        if(userExist) {
            JSONArray json = new JSONArray();
            try {
                for (int i = 0; i < listUsers.size(); i++) {
                    User user = listUsers.get(i);
                    JSONObject object = new JSONObject();
                    object.put("userId", user.getUserid());
                    object.put("password", user.getPassword());
                    object.put("userName", user.getUsername());
                    object.put("nickname", user.getNickname());
                    object.put("avarter", user.getAvarter());
                    object.put("userKind", user.getUserKind());
                    json.put(i, object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            try {
                editor.putString("userJson", json.toString()).commit();
            } catch (Exception e) {

            }
            editor.commit();
        }
    }
}
