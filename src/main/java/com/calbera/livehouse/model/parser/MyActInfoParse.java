/*
 * Reads a response string into a MyActInfo using the inherited Gson; null input returns null,
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.MyActInfo;

public class MyActInfoParse extends BaseParser<MyActInfo> {

    @Override
    public MyActInfo parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, MyActInfo.class);
    }
}
