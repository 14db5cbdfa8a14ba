/*
 * Reads the json argument into a LiveHouseBand with the inherited Gson; null input yields null,
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.LiveHouseBand;

public class LiveHouseBandParse extends BaseParser<LiveHouseBand> {
    @Override
    public LiveHouseBand parseJSON(String json) throws JsonParseException {
        return json == null ? null : gson.fromJson(json, LiveHouseBand.class);
    }
}
