/*
 * Turns a click on a chat row into a call to ChatAdapter.openTrendInfo. The call carries the chat
 * item, view holder, string arguments and extra text captured when the listener was built, plus
 * the view that was clicked.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.view.View;

/**
 * 聊天项点击事件转发类
 */
public final class ChatItemClickListener implements android.view.View.OnClickListener {

    private final ChatAdapter               adapter;
    private final ChatItemBean              chatItem;
    private final ChatAdapter.ChatViewHolder  listener;
    private final String[]                    args;
    private final String                      extra;

    public ChatItemClickListener(ChatAdapter chatAdapter, ChatItemBean chatItem, ChatAdapter.ChatViewHolder l, String[] args, String extra) {
        this.adapter = chatAdapter;
        this.chatItem = chatItem;
        this.listener = l;
        this.args = args;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        // Every forwarded value is a final field set in the constructor. A recycled row therefore
        // needs a new listener to point at its new item.
        this.adapter.openTrendInfo(this.chatItem, this.listener, this.args, this.extra, v);
    }
}
