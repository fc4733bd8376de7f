/*
 * Wraps one named, private SharedPreferences file. Reads go straight to the stored values. Writes,
 * removals and clear are staged on a single editor created in the constructor. Staged edits stay
 * invisible to the get methods and to contains until save applies them, and the same editor keeps
 * collecting changes afterwards.
 */
package com.vector.appDriver.j2objc;

import android.content.Context;
import android.content.SharedPreferences;

import com.vector.action.ActionSample;

import java.util.Map;
import java.util.Set;

public class KeyValueAndroid implements KeyValueInterface {
	
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;

	public KeyValueAndroid(String preferencesName) {
		sharedPref =ActionSample.getActivity().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// One editor serves every put, remove and clear, so all pending changes travel together on
		// the next save.
		editor = sharedPref.edit();
	}

	public void clear(){
		// Staged like the other edits; when applied, the clear happens before any puts in the same
		// batch, whatever order they were staged in.
		editor.clear();
	}

	public boolean contains(String key){
		return sharedPref.contains(key);
	}

	public Map<String, ?> getAll(){
		return sharedPref.getAll();
	}

	public boolean getBoolean(String key, boolean defValue){
		return sharedPref.getBoolean(key,defValue);
	}

	public float getFloat(String key, float defValue){
		return sharedPref.getFloat(key,defValue);
	}

	public int getInt(String key, int defValue){
		return sharedPref.getInt(key,defValue);
	}

	public long getLong(String key, long defValue){
		return sharedPref.getLong(key,defValue);
	}

	public String getString(String key, String defValue){
		return sharedPref.getString(key,defValue);
	}

	public Set<String> getStringSet(String key, Set<String> defValues){
		return sharedPref.getStringSet(key,defValues);
	}


	public void putBoolean(String key, boolean value){
		editor.putBoolean(key,value);
	}

	public void putFloat(String key, float value){
		editor.putFloat(key,value);
	}

	public void putInt(String key, int value){
		editor.putInt(key,value);
	}

	public void putLong(String key, long value){
		editor.putLong(key,value);
	}

	public void putString(String key, String value){
		editor.putString(key,value);
	}

	public void putStringSet(String key, Set<String> values){
		editor.putStringSet(key,values);
	}

	public void remove(String key){
		editor.remove(key);
	}

	// pending edits are only written on save
	public void save(){
		// apply updates memory at once and writes to disk in the background, reporting no success
		// or failure.
		editor.apply();
	}
}
