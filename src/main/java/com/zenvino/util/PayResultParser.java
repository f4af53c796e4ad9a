package com.zenvino.util;

// GAP:cards
public class PayResultParser {
}
