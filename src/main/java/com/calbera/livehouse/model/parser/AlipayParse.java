/*
 * Builds an Alipay from a response string with the shared Gson; null input returns null.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.Alipay;

public class AlipayParse extends BaseParser<Alipay> {

	@Override
	public Alipay parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, Alipay.class);
	}

}
