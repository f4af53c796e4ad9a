package com.zenvino.util;

// GAP:tickets
public class CinemaUtil {
}
