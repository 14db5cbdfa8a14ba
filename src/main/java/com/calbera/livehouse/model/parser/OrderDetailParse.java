/*
 * Maps a response string to an OrderDetail with BaseParser's Gson; null gives null, and malformed
 * JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.OrderDetail;

public class OrderDetailParse extends BaseParser<OrderDetail> {

    @Override
    public OrderDetail parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, OrderDetail.class);
    }
}
