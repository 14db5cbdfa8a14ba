/*
 * Reads a response string into an ActivityInfo using BaseParser's Gson; a null string returns
 * null, bad JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.ActivityInfo;

public class ActivityInfoParse  extends BaseParser<ActivityInfo> {

    @Override
    public ActivityInfo parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, ActivityInfo.class);
    }
}
