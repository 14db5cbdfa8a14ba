/*
 * Turns a response string into a HeadPhoto via the inherited Gson, returning null for null input.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.HeadPhoto;

public class HeadPhotoParse extends BaseParser<HeadPhoto>{

	@Override
	public HeadPhoto parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, HeadPhoto.class);
	}

}
