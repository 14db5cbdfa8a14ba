/*
 * Reads a response string into a SystemNotNum via BaseParser's Gson, returning null when given
 * null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.SystemNotNum;

public class SystemNotNumParse extends BaseParser<SystemNotNum> {

	@Override
	public SystemNotNum parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, SystemNotNum.class);
	}
}
