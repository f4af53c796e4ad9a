package com.zenvino.util;

// GAP:home
public class DeviceInfo {
}
