/*
 * Used both in request message lists and as the message inside each answer choice.
 */
package com.lib.chat.gpt.main.model.response;

/** One message: who wrote it ("user" or "assistant") and its text. */
public class ChatMsgData {
    public String role;
    public String content;
}
