/*
 * Immutable holder for one top-strip entry: every value is set once in the constructor and read
 * back through getters, and the adapter shows shortTitle, badge and bgImg.
 */
package unnamed;

/**
 * One entry of the home screen's top strip, as the site's specialFortuneControl list gives it.
 */
public class TopItem {
    /**
     * status is a real boolean, while needSignUp, though named like a flag, is kept as the String
     * it was given.
     */
    private final boolean status;
    private final String mainTitle, shortTitle, bgImg, bgTransactionImg, webView, className, url, badge, foto, extraData, needSignUp;

    /**
     * Parameters map to fields strictly by position, so the twelve values must come in the
     * declared order; swapping two String arguments still compiles but mixes up the fields.
     */
    public TopItem(boolean status, String mainTitle, String shortTitle, String bgImg, String bgTransactionImg, String webView,
                   String className, String url, String badge, String foto, String extraData, String needSignUp) {
        this.status = status;
        this.mainTitle = mainTitle;
        this.shortTitle = shortTitle;
        this.bgImg = bgImg;
        this.bgTransactionImg = bgTransactionImg;
        this.webView = webView;
        this.className = className;
        this.url = url;
        this.badge = badge;
        this.foto = foto;
        this.extraData = extraData;
        this.needSignUp = needSignUp;
    }

    public boolean getStatus() {
        return status;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getBadge() {
        return badge;
    }

    public String getClassName() {
        return className;
    }

    public String getUrl() {
        return url;
    }

    public String getFoto() {
        return foto;
    }

    public String getNeedSignUp() {
        return needSignUp;
    }
}
