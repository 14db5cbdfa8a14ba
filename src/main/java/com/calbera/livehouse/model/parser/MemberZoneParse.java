/*
 * Maps a response string to the MemberZoneInfo model using BaseParser's Gson; null returns null,
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.MemberZoneInfo;

public class MemberZoneParse extends BaseParser<MemberZoneInfo>{

	@Override
	public MemberZoneInfo parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, MemberZoneInfo.class);
	}

}
