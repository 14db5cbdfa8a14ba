/*
 * Deserializes a response string into a Search with the shared Gson, passing null input back as
 * null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Search;

public class SearchParse extends BaseParser<Search> {

    @Override
    public Search parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, Search.class);
    }
}
