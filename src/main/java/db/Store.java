/*
 * Persists each table as a JSON array string stored under the table's name in the app_data
 * preferences, with a per-table id counter beside it. list and save read and rewrite a table
 * whole.
 */
package db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import util.JsonUtils;

/** The app's local data: each table a JSON list in one SharedPreferences file. */
class Store {
    static final String PREFS = "app_data";

    final SharedPreferences preferences;

    Store(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    <T> ArrayList<T> list(String table, Class<T> type) {
        // The element type is erased at runtime, so Gson is given a parameterised ArrayList type
        // built from the class.
        Type listType = TypeToken.getParameterized(ArrayList.class, type).getType();
        // A table that was never saved reads as "[]", an empty list.
        ArrayList<T> rows = JsonUtils.GSON.fromJson(preferences.getString(table, "[]"), listType);
        return rows;
    }

    void save(String table, ArrayList<?> rows) {
        preferences.edit().putString(table, JsonUtils.GSON.toJson(rows)).commit();
    }

    /** The next row id of a table, starting at 1. */
    long nextId(String table) {
        // For a new table, the first call returns 1 and stores 2.
        long id = preferences.getLong(table + "_next_id", 1);
        preferences.edit().putLong(table + "_next_id", id + 1).commit();
        return id;
    }
}
