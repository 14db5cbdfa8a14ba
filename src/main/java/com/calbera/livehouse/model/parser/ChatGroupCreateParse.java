/*
 * Maps the response string to a ChatGroupCreate using the inherited Gson instance; null input
 * returns null and malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.ChatGroupCreate;

public class ChatGroupCreateParse extends BaseParser<ChatGroupCreate> {

    @Override
    public ChatGroupCreate parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, ChatGroupCreate.class);
    }
}
