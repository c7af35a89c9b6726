package es.dmoral.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Prefs (es.dmoral.prefs, not served by any registry); only the members this app
 * calls. Reads and writes one SharedPreferences file; an ordered string set is kept as a JSON
 * array so its order survives.
 */
public class Prefs {
    private static final Map<String, Prefs> sInstances = new HashMap<>();

    private final SharedPreferences mPreferences;

    private Prefs(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The prefs of this file name; forceInstantiation makes a new one. */
    public static Prefs with(Context context, String preferencesName, boolean forceInstantiation) {
        Prefs prefs = sInstances.get(preferencesName);
        if (prefs == null || forceInstantiation) {
            prefs = new Prefs(context, preferencesName);
            sInstances.put(preferencesName, prefs);
        }
        return prefs;
    }

    /** "" when absent. */
    public String read(String what) {
        return mPreferences.getString(what, "");
    }

    public void write(String where, String what) {
        mPreferences.edit().putString(where, what).apply();
    }

    public boolean readBoolean(String what) {
        return readBoolean(what, false);
    }

    public boolean readBoolean(String what, boolean defaultBoolean) {
        return mPreferences.getBoolean(what, defaultBoolean);
    }

    public void writeBoolean(String where, boolean what) {
        mPreferences.edit().putBoolean(where, what).apply();
    }

    public int readInt(String what, int defaultInt) {
        return mPreferences.getInt(what, defaultInt);
    }

    public void writeInt(String where, int what) {
        mPreferences.edit().putInt(where, what).apply();
    }

    /** The set in the order it was written, or defaultSet when absent. */
    public Set<String> getOrderedStringSet(String key, Set<String> defaultSet) {
        String stored = mPreferences.getString(key, null);
        if (stored == null) {
            return defaultSet;
        }
        Set<String> set = new LinkedHashSet<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        } catch (JSONException e) {
            return defaultSet;
        }
        return set;
    }

    public void putOrderedStringSet(String key, Set<String> value) {
        JSONArray array = new JSONArray();
        for (String item : value) {
            array.put(item);
        }
        mPreferences.edit().putString(key, array.toString()).apply();
    }
}
