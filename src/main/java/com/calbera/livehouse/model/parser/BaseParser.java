/*
 * Base of the parsers in this package: its constructor builds the Gson each subclass's parseJSON
 * uses to map a response string to a model, and two helpers inspect the state and response keys.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

	public Gson gson;
	public BaseParser() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gson = gsonBuilder.create();

	}
	public abstract T parseJSON(String result) throws JsonParseException;

	/**
	 * check the server data is not error
	 * */
	public boolean checkJson(String json) throws JSONException
	{
		// Null or empty input returns true; otherwise a missing state reads as 0, so {"state":1}
		// gives true while {} gives false.
		if(json == null || "".equals(json))
		{
			return true;
		}
		JSONObject jsonObj = new JSONObject(json);
		int state = jsonObj.optInt("state");
		return state==0?false:true;
	}

	public String checkResponse(String json) throws JSONException {
		if (json == null) {
			return null;
		}
		JSONObject jsonObj = new JSONObject(json);
		// Input without a response key throws JSONException here; {"response":"error"} yields
		// null, and any other value is returned as is.
		String resp = jsonObj.getString("response");
		if (resp == null) {
			return null;
		}
		if (resp.equals("error")) {
			return null;
		}
		return resp;
	}

	class UtilDateDeserializer implements JsonDeserializer<Date> {
		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			return new Date(json.getAsJsonPrimitive().getAsLong());
		}
	}
}
