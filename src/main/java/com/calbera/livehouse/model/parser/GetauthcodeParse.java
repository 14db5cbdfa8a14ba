/*
 * Reads a response string into a Getauthcode using the inherited Gson; a null string returns null,
 * bad JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Getauthcode;

public class GetauthcodeParse extends BaseParser<Getauthcode> {

    @Override
    public Getauthcode parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, Getauthcode.class);
    }
}
