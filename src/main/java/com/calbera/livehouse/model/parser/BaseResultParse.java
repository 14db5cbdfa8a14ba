/*
 * Deserializes a response string into BaseResult through the inherited Gson, passing null input
 * straight back as null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.BaseResult;

public class BaseResultParse extends BaseParser<BaseResult>{

	@Override
	public BaseResult parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, BaseResult.class);
	}

}
