/*
 * Converts a response string to a Reply through the inherited Gson, returning null for null input.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Reply;

public class ReplyParse extends BaseParser<Reply> {

    @Override
    public Reply parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, Reply.class);
    }
}
