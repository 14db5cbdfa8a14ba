/*
 * Deserializes venue detail JSON into a VenuesDetail with the inherited gson instance; null input
 * returns null, and malformed input throws JsonParseException.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.VenuesDetail;
import com.calbera.livehouse.model.parser.BaseParser;

/**
 * 场馆详细信息解析类
 */
public class VenuesDetailParse extends BaseParser<VenuesDetail>{
    @Override
    public VenuesDetail parseJSON(String json) throws JsonParseException {
        return json == null ? null : gson.fromJson(json,VenuesDetail.class);
    }
}
