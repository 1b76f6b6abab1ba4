/*
 * The answer choices, plus the token counts grouped under a nested usage object.
 */
package com.lib.chat.gpt.main.model.response;

import java.util.ArrayList;

/** The answer of both AI service calls: the choices and the tokens used. */
public class ChatResp {
    public ArrayList<ChatData> choices;
    public Usage usage;

    public static class Usage {
        public int prompt_tokens;
        public int completion_tokens;
        public int total_tokens;
    }
}
