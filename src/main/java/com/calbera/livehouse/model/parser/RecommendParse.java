/*
 * Reads a response string into the RecommendInfo model with BaseParser's Gson; null returns null,
 * bad JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.RecommendInfo;

public class RecommendParse extends BaseParser<RecommendInfo>{

	@Override
	public RecommendInfo parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, RecommendInfo.class);
	}

}
