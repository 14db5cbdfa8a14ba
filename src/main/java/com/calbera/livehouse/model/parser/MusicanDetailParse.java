/*
 * Deserializes a response string into a MusicanDetail using BaseParser's Gson; a null string gives
 * null, and malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.MusicanDetail;

public class MusicanDetailParse extends BaseParser<MusicanDetail> {

    @Override
    public MusicanDetail parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, MusicanDetail.class);
    }
}
