/*
 * Reads version update JSON into a VersionUpdate through the inherited gson instance, returning
 * null when the input string is null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.VersionUpdate;
import com.calbera.livehouse.model.parser.BaseParser;

public class VersionParse extends BaseParser<VersionUpdate> {
    @Override
    public VersionUpdate parseJSON(String json) throws JsonParseException {
        return json == null ? null : gson.fromJson(json,VersionUpdate.class);
    }
}
