/*
 * Builds a UserInfo from a JSON string using the inherited gson instance, and returns null without
 * parsing when given null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseParser;

public class UserInfoParse extends BaseParser<UserInfo> {
    @Override
    public UserInfo parseJSON(String json) throws JsonParseException {
        return json == null ? null : gson.fromJson(json,UserInfo.class);
    }
}
