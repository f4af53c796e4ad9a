/* Stand-in for the xUtils HTTP method type (see HttpUtils). */
package com.lidroid.xutils.c.b;

public enum d
{
    GET, POST
}
