/*
 * Deserializes venue membership card JSON into a VenuesVipCard with the inherited gson instance; a
 * null string short-circuits to a null result.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.VenuesVipCard;
import com.calbera.livehouse.model.parser.BaseParser;

/**
 * 场馆会员卡
 */
public class VenuesVipCardParse extends BaseParser<VenuesVipCard> {
    @Override
    public VenuesVipCard parseJSON(String json) throws JsonParseException {

        return json==null?null: gson.fromJson(json,VenuesVipCard.class);
    }
}
