/*
 * Maps a response string to ActDetail via the inherited Gson; null input yields null, malformed
 * JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.ActDetail;

public class ActDetailParse extends BaseParser<ActDetail> {

    @Override
    public ActDetail parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, ActDetail.class);
    }
}
