/*
 * Shows the static messageStack as a plain list. onCreate copies the stack and reverses the copy
 * so the last pushed message comes first. An ArrayAdapter then shows each DebugMessage through its
 * toString: the url, then the response.
 */
package com.zenvino.debug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvino.debug.model.DebugMessage;

import java.util.ArrayList;
import java.util.Stack;

/** Lists the requests recorded while debug mode is on, newest first. */
public class DebugMessageListActivity extends Activity
{
    public static Stack<DebugMessage> messageStack = new Stack<DebugMessage>();
    public static ArrayList<DebugMessage> messageList = new ArrayList<DebugMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The copy is a snapshot taken as the screen opens. Messages pushed later appear only when
        // the screen is created again, and reversing the copy leaves the stack's own order
        // unchanged.
        ArrayList<DebugMessage> newestFirst = new ArrayList<DebugMessage>(messageStack);
        java.util.Collections.reverse(newestFirst);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<DebugMessage>(this, android.R.layout.simple_list_item_1, newestFirst));
        setContentView(list);
    }
}
