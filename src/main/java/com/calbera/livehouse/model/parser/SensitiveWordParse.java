/*
 * Maps a response string onto a SensitiveWord using the inherited Gson; null gives null, and
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.SensitiveWord;

public class SensitiveWordParse extends BaseParser<SensitiveWord>{

    @Override
    public SensitiveWord parseJSON(String result) throws JsonParseException {
        return result==null?null:gson.fromJson(result, SensitiveWord.class);
    }

}
