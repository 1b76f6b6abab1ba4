/*
 * The model name, sampling temperature, answer-token limit and the messages in order, each
 * carrying a role and text.
 */
package com.lib.chat.gpt.main.model.request;

import com.lib.chat.gpt.main.model.response.ChatMsgData;

import java.util.ArrayList;

/** The body of a chat-completion call. */
public class ChatRequest {
    public String model;
    public double temperature;
    public long max_tokens;
    public ArrayList<ChatMsgData> messages;
}
