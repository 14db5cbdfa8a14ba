/*
 * Deserializes a response string into an OrderInfo via the shared Gson; null returns null, bad
 * JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.OrderInfo;

public class OrderInfoParse extends BaseParser<OrderInfo> {

    @Override
    public OrderInfo parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, OrderInfo.class);
    }
}
