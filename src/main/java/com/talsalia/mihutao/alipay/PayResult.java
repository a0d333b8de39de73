/*
 * Splits the answer on ';' and keeps each piece shaped key={value}; only resultStatus and result
 * are stored, other keys such as memo are dropped, and a missing key stays null.
 */
package com.talsalia.mihutao.alipay;

/**
 * Reads the pay answer "resultStatus={..};memo={..};result={..}".
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String param : rawResult.split(";")) {
			int start = param.indexOf("={");
			if (start < 0 || !param.endsWith("}")) {
				continue;
			}
			String key = param.substring(0, start);
			// For "result={ok}", start is 6, so the key is "result" and the value is "ok", with
			// the braces removed.
			String value = param.substring(start + 2, param.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
