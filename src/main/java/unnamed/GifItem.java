/*
 * Holds one sticker's fields, with url and label each reachable through several accessor names. A
 * write through any one of them changes what all the others return: setGifUrl changes getUrl and
 * getImageUrl, and setStatusText changes getLabel and getPriceText.
 */
package unnamed;

/**
 * One sticker (GIF) of the sticker shop: its address, id, price in credits, whether the member
 * owns it, and the label shown under it ("Alındı", free, or the price). The chat screen and the
 * post screen call the address and the label by different names; each pair reads one field.
 */
public class GifItem {
    public String url = "";
    public String id = "";
    public String label = "";
    /**
     * credit is a plain int with no sign or range check. label is set separately by the caller and
     * is never computed here from credit or purchased.
     */
    public int credit;
    public boolean purchased;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGifUrl() {
        return url;
    }

    public void setGifUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatusText(String label) {
        this.label = label;
    }

    public String getPriceText() {
        return label;
    }
}
