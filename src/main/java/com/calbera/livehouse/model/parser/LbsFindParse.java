/*
 * Maps a response string onto LbsFind with BaseParser's Gson; null input returns null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.LbsFind;

public class LbsFindParse extends BaseParser<LbsFind>{

	@Override
	public LbsFind parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, LbsFind.class);
	}

}
