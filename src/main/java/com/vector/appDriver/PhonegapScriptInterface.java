/*
 * Abstract bridge for calling named script functions and for reporting their results, events and
 * errors back under a numeric result id. The function overloads turn their arguments into a
 * JSONArray and pick a timeout, then all pass to the abstract function(String, JSONArray, int).
 * Calls that give no timeout use the per-instance waitInterval. event(String) passes null as the
 * event arguments.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public abstract class PhonegapScriptInterface {
	/**
	 * Default timeout for every function overload that does not take one; each instance can change
	 * it.
	 */
	public int waitInterval = 5000;
	public abstract void javascript(String js);
	public abstract void success(int resultId);
	public abstract void success(JSONObject result, int resultId);
	public abstract void event(String event, JSONObject args);
	public void event(String event){
		this.event(event,null);
	}
	public abstract JSONObject function(String function, JSONArray args, int functionTimeout) throws TimeoutException,AnalysisException;
	
	public JSONObject function(String function) throws TimeoutException,AnalysisException {
		// An empty String array becomes an empty JSONArray, so the function is called with no
		// arguments.
		return function(function,new String[0], waitInterval);
	}
	
	public JSONObject function(String function, int functionTimeout) throws TimeoutException,AnalysisException {
		return function(function,new String[0], functionTimeout);
	}
	
	public JSONObject function(String function, JSONArray args) throws TimeoutException,AnalysisException{
		return function(function,args,waitInterval);		
	}
	public JSONObject function(String function, JSONObject args) throws TimeoutException,AnalysisException{
		return function(function,args,waitInterval);		
	}
	
	/**
	 * The object becomes the only element of the array, so {"a":1} is passed as [{"a":1}].
	 */
	public JSONObject function(String function, JSONObject args, int functionTimeout) throws TimeoutException,AnalysisException{
		JSONArray ja = new JSONArray();
		ja.put(args);
		return function(function,ja,functionTimeout);		
	}
	
	public JSONObject function(String function, String[] args) throws TimeoutException,AnalysisException{
		return function(function,args,waitInterval);		
	}
	
	/**
	 * Strings are added in order, so {"x","y"} becomes ["x","y"]; a null array throws
	 * NullPointerException when the loop starts.
	 */
	public JSONObject function(String function, String[] args, int functionTimeout) throws TimeoutException,AnalysisException{
		JSONArray ja = new JSONArray();
		for(String string : args) ja.put(string);
		return function(function,ja,functionTimeout);		
	}
	
	public abstract void error(AnalysisException e,int resultId);
}
