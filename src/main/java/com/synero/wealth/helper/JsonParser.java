package com.synero.wealth.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dictation result of the speech recognizer.
 */
public class JsonParser {

	/**
	 * Joins the first candidate word of every entry of "ws", e.g.
	 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"Hello"}]},{"cw":[{"w":" world"}]}]} gives "Hello world".
	 * Reading stops at the first part that is not of this form, keeping the text before it, so
	 * text that is not such JSON gives "".
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
