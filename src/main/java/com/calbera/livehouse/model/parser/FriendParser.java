/*
 * Maps a response string to a Friend through BaseParser's Gson, returning null when given null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Friend;

public class FriendParser extends BaseParser<Friend> {

    @Override
    public Friend parseJSON(String result) throws JsonParseException {
        return result==null?null:gson.fromJson(result, Friend.class);
    }

}
