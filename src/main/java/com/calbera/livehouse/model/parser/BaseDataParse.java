/*
 * Maps a response string onto the Base model alone; null input gives null, malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Base;

public class BaseDataParse extends BaseParser<Base> {

	@Override
	public Base parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, Base.class);
	}

}
