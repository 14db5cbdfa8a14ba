/*
 * Maps a response string onto a Crowd through BaseParser's Gson; null input yields null, malformed
 * JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Crowd;

public class CrowdParse extends BaseParser<Crowd> {

    @Override
    public Crowd parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, Crowd.class);
    }
}
