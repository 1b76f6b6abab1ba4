/*
 * Carries a single prompt string with its sampling settings, not a message list.
 */
package com.lib.chat.gpt.main.model.request;

/** The body of a completion call. */
public class FirebaseAPIRequest {
    public double temperature;
    public double top_p;
    public int n;
    public String prompt;
}
