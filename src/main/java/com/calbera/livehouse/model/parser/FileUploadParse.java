/*
 * Reads a response string into a FileUpload with the shared Gson; null input returns null,
 * malformed JSON throws.
 */
package com.calbera.livehouse.model.parser;

import com.google.gson.JsonParseException;
import com.calbera.livehouse.model.FileUpload;

public class FileUploadParse extends BaseParser<FileUpload> {

	@Override
	public FileUpload parseJSON(String result) throws JsonParseException {
		return result==null?null:gson.fromJson(result, FileUpload.class);
	}
}
