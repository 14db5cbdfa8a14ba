/*
 * Maps a JSON string to a VipCard with the inherited gson instance; null input gives null without
 * touching gson.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.VipCard;
import com.calbera.livehouse.model.parser.BaseParser;

public class VipCardParse extends BaseParser<VipCard> {
    @Override
    public VipCard parseJSON(String json) throws JsonParseException {
     return json == null ? null : gson.fromJson(json,VipCard.class);
    }
}
