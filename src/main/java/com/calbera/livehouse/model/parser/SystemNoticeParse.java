/*
 * Turns a JSON string into a SystemNotice with the inherited gson instance, giving null when the
 * string itself is null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.SystemNotice;
import com.calbera.livehouse.model.parser.BaseParser;

public class SystemNoticeParse extends BaseParser<SystemNotice>{
    @Override
    public SystemNotice parseJSON(String json) throws JsonParseException {
        return json == null ? null : gson.fromJson(json,SystemNotice.class);
    }
}
