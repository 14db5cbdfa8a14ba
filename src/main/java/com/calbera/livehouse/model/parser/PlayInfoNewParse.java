/*
 * Turns a response string into a PlayInfoNew with the inherited Gson, or returns null when given
 * null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.PlayInfoNew;

public class PlayInfoNewParse extends BaseParser<PlayInfoNew>{

	@Override
	public PlayInfoNew parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, PlayInfoNew.class);
	}

}
