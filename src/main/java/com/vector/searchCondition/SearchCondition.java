/*
 * Builds search conditions as JSON objects with three entries: "key" names the field, "expression"
 * holds an operator string from ExpressionEnum, and "args" holds the operand array. The static
 * factories fill in all three. Each factory lower-cases the key's first letter, except
 * getCondition, which keeps the key as given and takes any number of args. The JSON constructor
 * and the getters let a condition received as JSON be read back, with an unknown expression
 * mapping to noDefine.
 */
package com.vector.searchCondition;

import com.vector.tool.CommonEnumArgs;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCondition extends JSONObject {
	
	/**
	 * 获取一个 默认排序方式 asc 的搜索条件
	 * @param key
	 * @return
	 */
	public static SearchCondition getAscCondition(String key) {
		// Sort conditions still carry an "args" entry, as an empty array, so getArgs finds it like
		// on any other condition.
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.Asc);
		
		JSONArray args = new JSONArray();
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * Args are appended in the order passed, e.g. getCondition(Range, "age", 18, 30) stores key
	 * "age" and args [18, 30]. A null varargs array yields empty args.
	 */
	public static SearchCondition getCondition(ExpressionEnum expressionEnum, String key, Object... args_arg) {
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(expressionEnum);
		
		JSONArray args = new JSONArray();
		
		if (args_arg != null) {
			for (Object arg : args_arg) {
				args.put(arg);
			}
		}
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * 获取一个 默认排序方式 desc 的搜索条件
	 * @param key
	 * @return
	 */
	public static SearchCondition getDescCondition(String key) {
		// Lower-cases only the first character, e.g. "UserName" becomes "userName"; an empty key
		// throws StringIndexOutOfBoundsException, as in getAscCondition and every factory below
		// except getCondition.
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.Desc);
		
		JSONArray args = new JSONArray();
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * 生成查询等于条件
	 * @param key
	 * @param value
	 * @return
	 */
	public static SearchCondition getEqualCondition(String key, Object value) {
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.Equal);
		
		JSONArray args = new JSONArray();
		
		// Equal holds exactly one operand, stored as given.
		args.put(value);
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * 获取一个 查询大于 的搜索条件
	 * @param key
	 * @return
	 */
	public static SearchCondition getGreaterCondition(String key, int value) {
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.Greater);
		
		JSONArray args = new JSONArray();
		
		args.put(value);
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * 获取一个 查询小于 的搜索条件
	 * @param key
	 * @return
	 */
	public static SearchCondition getLessCondition(String key, int value) {
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.Less);
		
		JSONArray args = new JSONArray();
		
		args.put(value);
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * 获取一个模糊查询的条件
	 * @param key
	 * @param value
	 * @return
	 */
	public static SearchCondition getLikeCondition(String key, String value) {
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.Like);
		
		JSONArray args = new JSONArray();
		
		args.put(value);
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * The In value stays one string element and is not split into separate operands.
	 */
	public static SearchCondition getInCondition(String key, String value) {
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.In);
		
		JSONArray args = new JSONArray();
		
		args.put(value);
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * 获取一个 查询大于小于 的搜索条件
	 * @param key
	 * @return
	 */
	public static SearchCondition getRangeCondition(String key, int value_start, int value_end) {
		// Args are start then end, e.g. ("Age", 18, 30) gives key "age" and args [18, 30].
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.Range);
		
		JSONArray args = new JSONArray();
		
		args.put(value_start);
		args.put(value_end);
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	/**
	 * 获取一个 查询大于小于 的搜索条件
	 * @param key
	 * @return
	 */
	public static SearchCondition getRangeCondition(String key, long value_start, long value_end) {
		// Same layout as the int overload, but with long bounds.
		key = key.substring(0, 1).toLowerCase() + key.substring(1);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setKey(key);
		searchCondition.setExpressionEnum(ExpressionEnum.Range);
		
		JSONArray args = new JSONArray();
		
		args.put(value_start);
		args.put(value_end);
		
		searchCondition.setArgs(args);
		return searchCondition;
	}
	
	public SearchCondition() {}
	
	/**
	 * Copies every top-level entry of the given object. A JSONException on one key is printed and
	 * that key skipped, so the copy can be partial.
	 */
	public SearchCondition(JSONObject searchConditionJson) {
		for (Iterator<String> keyIterator = searchConditionJson.keys(); keyIterator.hasNext();) {
			String key = keyIterator.next();
			try {
				this.put(key, searchConditionJson.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Throws JSONException when "args" is absent, as getExpression and getKey do for their own
	 * entries.
	 */
	public JSONArray getArgs() throws JSONException {
		return getJSONArray("args");
	}
	
	public String getExpression() throws JSONException {
		return getString("expression");
	}
	
	/**
	 * An expression string that matches no constant yields noDefine instead of an exception, but a
	 * missing "expression" entry still throws inside getExpression.
	 */
	public ExpressionEnum getExpressionEnum() throws JSONException {
		String expression = getExpression();
		return ExpressionEnum.getEnum(expression);
	}
	
	public String getKey() throws JSONException {
		return getString("key");
	}
	
	/**
	 * A put error is printed and swallowed, so callers get no signal that the entry was not set;
	 * the other setters behave the same way.
	 */
	public void setArgs(JSONArray args) {
		try {
			this.put("args", args);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setExpression(String expression) {
		try {
			this.put("expression", expression);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setExpressionEnum(ExpressionEnum expressionEnum) {
		this.setExpression(expressionEnum.getValue());
	}
	
	public void setKey(String key) {
		try {
			this.put("key", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public enum ExpressionEnum {
		/**
		 * noDefine is built by the no-argument constructor, so it stores no string.
		 */
		Asc("asc"), Desc("desc"), Equal("equal"), Greater("greater"), Less("less"),Like("like"), noDefine(), Range("range"),In("in");
		
		/**
		 * Matching uses equals on the raw argument, so only an exact, case-sensitive String finds
		 * a constant, e.g. "range" gives Range while "Range" or a non-String gives noDefine.
		 */
		public static ExpressionEnum getEnum(Object arg_value) {
			for (ExpressionEnum expressionEnum : ExpressionEnum.values()) {
				if (expressionEnum.getValue().equals(arg_value)) {
					return expressionEnum;
				}
			}
			return ExpressionEnum.noDefine;
		}
		
		/**
		 * Each constant keeps its operator string under "Command" in its own CommonEnumArgs
		 * instance.
		 */
		CommonEnumArgs<String, String> args = new CommonEnumArgs<String, String>(this);
		
		ExpressionEnum(String value) {
			args.put("Command", value);
		}
		
		ExpressionEnum() {}
		
		public String getValue() {
			// noDefine is handled apart from the rest because its constructor never stored a
			// "Command" value.
			switch (this) {
				case noDefine:
					return "";
				default:
					return this.args.get("Command");
			}
		}
	}
}
