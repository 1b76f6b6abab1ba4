package api;

/** The body of an error answer from the AI service; the screens only check that it parses. */
public class ErrorResponse {
}
