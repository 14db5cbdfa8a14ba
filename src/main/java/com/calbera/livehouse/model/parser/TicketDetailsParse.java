/*
 * Maps a JSON string onto a TicketDetails object through the inherited gson instance; a null
 * string yields null without parsing.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.TicketDetails;
import com.calbera.livehouse.model.parser.BaseParser;

public class TicketDetailsParse extends BaseParser<TicketDetails> {
    @Override
    public TicketDetails parseJSON(String json) throws JsonParseException {
        return json == null ? null : gson.fromJson(json,TicketDetails.class);
    }
}
