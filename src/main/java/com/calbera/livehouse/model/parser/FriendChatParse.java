/*
 * Converts a response string into a FriendChat with the inherited Gson; null yields null,
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.FriendChat;

public class FriendChatParse extends BaseParser<FriendChat> {

    @Override
    public FriendChat parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, FriendChat.class);
    }
}
