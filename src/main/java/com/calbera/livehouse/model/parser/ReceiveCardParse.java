/*
 * Maps a response string to the ReceiveCardInfo model using the shared Gson; null yields null,
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.ReceiveCardInfo;

public class ReceiveCardParse extends BaseParser<ReceiveCardInfo>{

	@Override
	public ReceiveCardInfo parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, ReceiveCardInfo.class);
	}

}
