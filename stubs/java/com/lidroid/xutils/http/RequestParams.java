/* Stand-in for the xUtils request parameters (see HttpUtils): name/value pairs sent as a form. */
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams
{
    private final List<String[]> pairs = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value)
    {
        if (name != null)
        {
            pairs.add(new String[] { name, value == null ? "" : value });
        }
    }

    public String encode() throws java.io.UnsupportedEncodingException
    {
        StringBuilder form = new StringBuilder();
        for (String[] pair : pairs)
        {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(pair[0], "UTF-8")).append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
        }
        return form.toString();
    }
}
