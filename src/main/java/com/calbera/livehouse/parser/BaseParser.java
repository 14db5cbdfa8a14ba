/*
 * Base for parsers of type T: the constructor builds a default Gson for subclasses' parseJSON,
 * while checkJson and checkResponse read raw replies with org.json.
 */
package com.calbera.livehouse.parser;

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
	
	public BaseParser(){
		GsonBuilder gsonb = new GsonBuilder();
		gson = gsonb.create();
	}
	
	class UtilDateDeserializer implements JsonDeserializer<Date>{
		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// Reads the element as a numeric primitive in epoch milliseconds, so 1000 becomes one
			// second past the epoch.
			return new Date(json.getAsJsonPrimitive().getAsLong());
		}
	}
	
	public abstract T parseJSON(String json) throws JsonParseException;

    /**
     * Null or empty input counts as true; otherwise the result is true only when "state" is
     * nonzero, and a missing key reads as 0, so {} gives false and {"state":1} gives true.
     */
    public  boolean checkJson(String json) throws JSONException{
        if(json != null && !"".equals(json)){
            Boolean falg=false;
            JSONObject jo = new JSONObject(json);
            int state = jo.optInt("state");
            falg = state!=0;
            return falg;
        }else{
            return true;
        }
    }
	/**
	 * Returns the "response" string, or null for null input or the value "error"; a missing key
	 * makes getString throw JSONException.
	 */
	public String checkResponse(String json) throws JSONException{
		if(json == null)
			return null;
		
		JSONObject jo = new JSONObject(json);
		String response = jo.getString("response");
		if(response == null || response.equals("error"))
			return null;
		return response;
	}
}
