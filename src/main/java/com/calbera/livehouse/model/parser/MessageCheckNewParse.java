/*
 * Reads a response string into a MessageCheckNew with the inherited Gson instance; null input
 * yields null and malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.MessageCheckNew;

public class MessageCheckNewParse extends BaseParser<MessageCheckNew> {

    @Override
    public MessageCheckNew parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, MessageCheckNew.class);
    }
}
