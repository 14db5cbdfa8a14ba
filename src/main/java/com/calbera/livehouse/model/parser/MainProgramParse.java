/*
 * Deserializes a response string into a MainProgram with the inherited Gson; null gives null, bad
 * JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.MainProgram;

public class MainProgramParse extends BaseParser<MainProgram> {

    @Override
    public MainProgram parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, MainProgram.class);
    }
}
