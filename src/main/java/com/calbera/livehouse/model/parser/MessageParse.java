/*
 * Turns a response string into the Messages model via the shared Gson, returning null when given
 * null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Messages;

public class MessageParse extends BaseParser<Messages> {

    @Override
    public Messages parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, Messages.class);
    }
}
