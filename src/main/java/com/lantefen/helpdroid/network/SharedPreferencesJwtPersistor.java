/*
 * Persists JWT strings as entries of a SharedPreferences file: the single unkeyed token sits under
 * the key "jwt", and each keyed token under "jwt" followed by its key. Every write opens an editor
 * and returns the result of commit(), which writes synchronously. getAll, deleteAll, size and
 * getIdentifier scan every stored entry and treat any key starting with "jwt" as a token, so the
 * unkeyed token is included alongside the keyed ones.
 */
package com.lantefen.helpdroid.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharedPreferencesJwtPersistor implements JwtPersistor {

    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesJwtPersistor(Context context) {
        // Defaults to a private preferences file named JwtPersistence; the two-argument
        // constructor picks another name, so separate files keep separate token sets.
        this(context.getSharedPreferences("JwtPersistence", Context.MODE_PRIVATE));
    }

    public SharedPreferencesJwtPersistor(Context context, String sharedPreferencesName) {
        this(context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE));
    }

    /**
     * Both Context constructors delegate here; an injected instance may hold entries from other
     * code, and the prefix scans see those too if their keys start with jwt.
     */
    public SharedPreferencesJwtPersistor(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    @Override
    public String get() {
        // Returns null when nothing is stored under the unkeyed entry.
        return mSharedPreferences.getString("jwt", null);
    }

    @Override
    public String get(String key) {
        return mSharedPreferences.getString("jwt" + key, null);
    }

    @Override
    public boolean save(String jwt) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("jwt", jwt);
        // commit() blocks until the write is done and returns false if it failed, which becomes
        // this method's result.
        return editor.commit();
    }

    @Override
    public boolean save(String jwt, String identifier) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("jwt" + identifier, jwt);
        return editor.commit();
    }

    @Override
    public boolean delete() {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("jwt");
        return editor.commit();
    }

    @Override
    public boolean delete(String identifier) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("jwt" + identifier);
        return editor.commit();
    }

    @Override
    public List<String> getAll() {
        List<String> tokens = new ArrayList<>();

        for (Map.Entry<String, ?> entry : mSharedPreferences.getAll().entrySet()) {
            // The cast expects each matching entry to hold a String; the list order follows the
            // map from getAll, which has no defined order.
            if (entry.getKey().startsWith("jwt"))
                tokens.add((String) entry.getValue());
        }
        return tokens;
    }

    @Override
    public boolean deleteAll() {
        // All matching keys are removed through one editor and written by a single commit, so the
        // removals are saved together or not at all.
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (Map.Entry<String, ?> entry : mSharedPreferences.getAll().entrySet()) {
            if (entry.getKey().startsWith("jwt"))
                editor.remove(entry.getKey());
        }
        return editor.commit();
    }

    @Override
    public int size() {
        int count = 0;
        // Counts the same entries getAll returns, so size() equals getAll().size() while the store
        // is unchanged.
        for (String key : mSharedPreferences.getAll().keySet()) {
            if (key.startsWith("jwt"))
                count++;
        }
        return count;
    }

    /**
     * Returns the key, without the "jwt" prefix it is stored under, of the first token whose value
     * equals the given one, so get(key) reads it back; entries that are not tokens are skipped.
     */
    @Override
    public String getIdentifier(String value) {
        // A stored unkeyed token yields an empty identifier, since its key is just the prefix.
        for (Map.Entry<String, ?> entry : mSharedPreferences.getAll().entrySet()) {
            if (entry.getKey().startsWith("jwt") && entry.getValue().equals(value))
                return entry.getKey().substring("jwt".length());
        }
        return null;
    }

    @Override
    public boolean contains(String key) {
        // Keyed tokens are stored as "jwt" followed by the key, as save(jwt, identifier) does.
        return mSharedPreferences.contains("jwt" + key);
    }
}
