/*
 * Parses payment info JSON into a WXPayInfo object through the inherited gson instance, and
 * returns null for a null string.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.WXPayInfo;
import com.calbera.livehouse.model.parser.BaseParser;

public class WXPayInfoParse extends BaseParser<WXPayInfo> {
    @Override
    public WXPayInfo parseJSON(String json) throws JsonParseException {
        return json == null ? null : gson.fromJson(json,WXPayInfo.class);
    }
}
