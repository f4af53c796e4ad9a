package com.zenvino.model;

/** The login screen's name for UserInfo's session values. */
public class UserSession extends UserInfo
{
}
