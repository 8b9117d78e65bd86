package com.britenex.app.global;

import android.content.Context;

import com.britenex.app.model.MyListItem;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The saved payments (My List), newest first, kept as Gson JSON in the global preferences. The list
 * read back is never null.
 */
public class MyListManager {

    public static ArrayList<MyListItem> getMyListPay(Context context) {
        return SharedPreferencesGlobalUtil.getList(context, Constants.KEY_MYLIST_SAVE, new TypeToken<ArrayList<MyListItem>>() {
        }.getType());
    }

    public static void setMyListPay(Context context, ArrayList<MyListItem> list) {
        SharedPreferencesGlobalUtil.setValue(context, Constants.KEY_MYLIST_SAVE, new Gson().toJson(list));
    }
}
