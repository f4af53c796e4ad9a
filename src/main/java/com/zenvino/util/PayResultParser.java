/*
 * Splits a raw pay result on ';' and keeps the value of its resultStatus field, with one pair of
 * surrounding braces removed. parse must run before getResultStatus, which gives "" until then,
 * for null input, or when no resultStatus field is present.
 */
package com.zenvino.util;

/**
 * Reads the answer of the Alipay pay call, "resultStatus={9000};memo={...};result={...}": its
 * resultStatus.
 */
public class PayResultParser
{
	private final String rawResult;
	private String resultStatus = "";

	public PayResultParser(String rawResult)
	{
		this.rawResult = rawResult;
	}

	public void parse()
	{
		if (rawResult == null)
			return;
		// If resultStatus appears twice, the later one wins; "resultStatus={6001};memo={}" leaves
		// "6001".
		for (String part : rawResult.split(";"))
		{
			if (part.startsWith("resultStatus="))
			{
				resultStatus = part.substring("resultStatus=".length());
				// A value without both braces, such as "6001", is kept as written.
				if (resultStatus.startsWith("{") && resultStatus.endsWith("}"))
					resultStatus = resultStatus.substring(1, resultStatus.length() - 1);
			}
		}
	}

	public String getResultStatus()
	{
		return resultStatus;
	}
}
