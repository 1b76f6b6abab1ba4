/*
 * A plain record that Gson writes to and reads from the history table.
 */
package history;

/** One stored answer. */
public class HistoryItem {
    public long id;
    public int type;
    public String subject = "";
    public String content = "";
    public long userId;
    public Long timestamp;
}
