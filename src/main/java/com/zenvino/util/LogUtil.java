package com.zenvino.util;

/** The ticket payment's name for Logger. */
public class LogUtil extends Logger
{
}
