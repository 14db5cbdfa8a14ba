/*
 * Converts a response string to a Login through the shared Gson, or returns null when given null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Login;

public class LoginParse extends BaseParser<Login> {

    @Override
    public Login parseJSON(String result) throws JsonParseException {
        return result == null ? null : gson.fromJson(result, Login.class);
    }
}
