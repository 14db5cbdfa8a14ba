/*
 * Maps a response string onto a Musican with the inherited Gson, returning null for null input.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Musican;

public class MusicanParse extends BaseParser<Musican> {

    @Override
    public Musican parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, Musican.class);
    }
}
