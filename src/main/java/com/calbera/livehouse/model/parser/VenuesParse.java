/*
 * Converts a JSON string into a Venues object through the inherited gson instance, returning null
 * for a null string.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Venues;
import com.calbera.livehouse.model.parser.BaseParser;

public class VenuesParse extends BaseParser<Venues> {
    @Override
    public Venues parseJSON(String json) throws JsonParseException {
        return json == null ? null : gson.fromJson(json, Venues.class);
    }
}
