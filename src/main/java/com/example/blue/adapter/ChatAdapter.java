/*
 * Chooses a chat row type: 1 when info is non-null and marked sent, otherwise 0.
 */
package com.example.blue.adapter;

import android.content.Context;

import com.example.blue.mode.ChatInfo;

public class ChatAdapter  {

    public ChatAdapter(Context context ) {
    }


     public int checkLayout(int position, ChatInfo info) {

          return (info != null) && info.isSend() ? 1 : 0;
     }

}
