/*
 * Three display strings fixed at construction; nothing here parses or checks them, so they keep
 * the text they were built from.
 */
package app.gomoku.core.data;

/** One gold record as the list shows it: its time as the title, the amount and the balance after it. */
public class GoldRecord {
    public final String title;
    public final String amount;
    public final String balance;

    public GoldRecord(String title, String amount, String balance) {
        this.title = title;
        this.amount = amount;
        this.balance = balance;
    }
}
