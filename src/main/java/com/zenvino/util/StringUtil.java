package com.zenvino.util;

/** The ticket payment's name for StringUtils. */
public class StringUtil extends StringUtils
{
}
