/*
 * Splits a raw payment result string into its resultStatus and result values. A null or empty
 * input leaves both null.
 */
package com.calbera.livehouse.model;

/**
 * 支付 SDK 返回的结果串：resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={...} 花括号里的值，没有这一项时为 null
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// A key that is not first must follow a semicolon, so a match is taken only at a field
		// boundary. For example, result in "resultStatus={x};result={y}" is found at index 16.
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start = content.indexOf(prefix, start) + prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0) {
			// The last field has no "};" after it: "result={y}" at the end stops at the final
			// brace and gives "y". If that brace lies before the value start, the result is null.
			end = content.lastIndexOf("}");
		}
		return end < start ? null : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
