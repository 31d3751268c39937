/*
 * A mutable holder whose public fields and accessors reach the same values. Strings start as "",
 * so they stay non-null until a setter is given null, and the three ints start at 0.
 */
package unnamed;

/**
 * One row of the store's credit history: what it was, its id and date, the order it came from,
 * its time (for sorting, newest first) and which of the in/out arrows it shows.
 */
public class CreditHistoryItem {
    public String title = "";
    public String id = "";
    public String date = "";
    public String orderId = "";
    /**
     * To sort newest first, order by this value descending; Integer.compare avoids the overflow
     * that subtracting two ints can give.
     */
    public int time;
    /**
     * Inbound and outbound are separate ints with no link between them; setting one never changes
     * the other, so a row can show both arrows or neither.
     */
    public int inboundVisibility;
    public int outboundVisibility;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getInboundVisibility() {
        return inboundVisibility;
    }

    public void setInboundVisibility(int inboundVisibility) {
        this.inboundVisibility = inboundVisibility;
    }

    public int getOutboundVisibility() {
        return outboundVisibility;
    }

    public void setOutboundVisibility(int outboundVisibility) {
        this.outboundVisibility = outboundVisibility;
    }
}
