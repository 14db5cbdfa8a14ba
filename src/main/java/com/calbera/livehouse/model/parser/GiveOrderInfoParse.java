/*
 * Deserializes a response string into GiveOrderInfo with the shared Gson; null input gives null,
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.GiveOrderInfo;

public class GiveOrderInfoParse extends BaseParser<GiveOrderInfo>{

	@Override
	public GiveOrderInfo parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, GiveOrderInfo.class);
	}
}
