/*
 * Wraps one ChatMsgData; each ChatResp holds a list of these choices.
 */
package com.lib.chat.gpt.main.model.response;

/** One choice of an answer, also one row of the chat. */
public class ChatData {
    public ChatMsgData message;
}
