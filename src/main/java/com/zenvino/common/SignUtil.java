package com.zenvino.common;

// GAP:movies
public class SignUtil {
}
