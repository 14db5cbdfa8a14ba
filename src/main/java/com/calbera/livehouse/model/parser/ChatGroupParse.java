/*
 * Reads a response string into a ChatGroup via the inherited Gson; null gives null, and malformed
 * JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.ChatGroup;

public class ChatGroupParse extends BaseParser<ChatGroup> {

    @Override
    public ChatGroup parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, ChatGroup.class);
    }
}
