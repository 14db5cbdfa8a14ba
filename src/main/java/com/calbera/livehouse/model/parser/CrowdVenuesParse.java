/*
 * Deserializes a response string into CrowdVenues using the inherited Gson, or returns null when
 * given null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.CrowdVenues;

public class CrowdVenuesParse extends BaseParser<CrowdVenues> {

	@Override
	public CrowdVenues parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, CrowdVenues.class);
	}

}
