/*
 * Wraps one SharedPreferences. put picks the typed setter from the value's runtime class and
 * commits with apply. Every read goes through getAll, so a key is found whatever type it was
 * stored as. getString turns any stored value into text, while getBoolean and getInt return the
 * default when the stored type differs.
 */
package com.zenvino.common;

import android.content.SharedPreferences;

/** The app's one preferences file, under every name the screens reach it by. */
public class AppPreferences
{
    private final SharedPreferences prefs;

    public AppPreferences(SharedPreferences prefs)
    {
        this.prefs = prefs;
    }

    /** Stores a Boolean, Integer or Long as itself and anything else as its text. */
    public void put(String key, Object value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value goes to the last branch and is stored as "", so getString later returns ""
        // rather than its default.
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value == null ? "" : String.valueOf(value));
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following read already sees the new value.
        editor.apply();
    }

    public void putString(String key, String value)
    {
        put(key, value);
    }

    public void save(String key, int value)
    {
        put(key, value);
    }

    public String getString(String key)
    {
        return getString(key, "");
    }

    public String getString(String key, String defValue)
    {
        // Reading through getAll avoids the ClassCastException that prefs.getString throws on a
        // non-string value. An int 5 comes back as "5".
        Object value = prefs.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public boolean getBoolean(String key)
    {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        Object value = prefs.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public int getInt(String key, int defValue)
    {
        Object value = prefs.getAll().get(key);
        // A value saved as Long, or as the text "5", is not an Integer and yields defValue.
        return value instanceof Integer ? (Integer) value : defValue;
    }
}
