package com.zenvino.model;

/** The home screen's name for UserInfo's session values. */
public class SessionInfo extends UserInfo
{
}
