/*
 * Runs one set of checks against both parser bases, BaseDataParse and the older generic
 * BaseParser, through method references, so the two must agree on every input. For checkJson, null
 * or empty text passes, state 1 passes, and a state of 0 or a missing state fails. For
 * checkResponse, null input or "error" gives null, any other response is returned as it is, and a
 * missing key throws.
 */
package com.calbera.livehouse.model.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Function;
import org.json.JSONException;
import org.junit.Test;

/** Both parser bases (the current and the older one) read "state" and "response" the same way. */
public class BaseParserTest {
    private final BaseDataParse current = new BaseDataParse();
    private final com.calbera.livehouse.parser.BaseParser<String> older =
            new com.calbera.livehouse.parser.BaseParser<String>() {
                @Override
                public String parseJSON(String json) {
                    return json;
                }
            };

    /**
     * Its apply may throw JSONException, which java.util.function.Function cannot declare, so
     * checkJson and checkResponse fit here as method references.
     */
    interface Check<T> {
        T apply(String json) throws JSONException;
    }

    private void checksState(Check<Boolean> checkJson) throws JSONException {
        assertTrue(checkJson.apply(null));
        assertTrue(checkJson.apply(""));
        assertTrue(checkJson.apply("{\"state\":1}"));
        assertFalse(checkJson.apply("{\"state\":0}"));
        assertFalse(checkJson.apply("{\"ret\":200}"));
    }

    private void checksResponse(Check<String> checkResponse) throws JSONException {
        assertNull(checkResponse.apply(null));
        assertNull(checkResponse.apply("{\"response\":\"error\"}"));
        assertEquals("ok", checkResponse.apply("{\"response\":\"ok\"}"));
        try {
            checkResponse.apply("{\"ret\":200}");
            throw new AssertionError("a missing response must throw");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void checkJsonPassesOnlyNonzeroStateOrNoInput() throws JSONException {
        checksState(current::checkJson);
        checksState(older::checkJson);
    }

    @Test
    public void checkResponseMapsErrorToNullAndThrowsWhenMissing() throws JSONException {
        checksResponse(current::checkResponse);
        checksResponse(older::checkResponse);
    }

    @Test
    public void parsersBindTheResultCodeFromRet() {
        // ret sets the result code and other keys are ignored; null text gives a null result
        // rather than an empty object.
        assertEquals(235, current.parseJSON("{\"ret\":235,\"other\":1}").getResult());
        assertNull(current.parseJSON(null));
    }
}
