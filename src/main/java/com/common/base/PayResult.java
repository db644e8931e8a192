/*
 * Holds a payment result string and serialises it as JSON under the key data.
 */
package com.common.base;

import org.json.JSONObject;

public class PayResult {

	public String data;
	
	/**
	 * The capital T means this does not override Object.toString. A null data leaves the key out
	 * of the JSON.
	 */
	public String ToString(){
		JSONObject json = new JSONObject();
		
		try {
			json.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
}
