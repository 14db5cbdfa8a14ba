/*
 * Turns a response string into CrowdDetail with the shared Gson, returning null when the string is
 * null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.CrowdDetail;

public class CrowdDetailParse extends BaseParser<CrowdDetail>{

	@Override
	public CrowdDetail parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, CrowdDetail.class);
	}

}
