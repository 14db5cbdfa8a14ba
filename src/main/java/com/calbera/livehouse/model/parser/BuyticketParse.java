/*
 * Converts a response string to a Buyticket with BaseParser's Gson; a null string yields null,
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Buyticket;

public class BuyticketParse extends BaseParser<Buyticket> {

    @Override
    public Buyticket parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, Buyticket.class);
    }
}
