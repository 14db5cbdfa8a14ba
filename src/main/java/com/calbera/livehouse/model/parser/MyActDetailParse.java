/*
 * Converts a response string to a MyActDetail through the shared Gson; null yields null, bad JSON
 * throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.MyActDetail;

public class MyActDetailParse extends BaseParser<MyActDetail> {

    @Override
    public MyActDetail parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, MyActDetail.class);
    }
}
