/*
 * A plain bean whose fields are private Strings and one boolean, filled and read only through
 * accessors. Unset text fields return null rather than empty strings. The ten drawn cards are not
 * kept in an array but in ten numbered groups of card, image and content, so code that walks them
 * must call each getter by name. A reading with fewer cards leaves the higher-numbered groups
 * null. couponRate and couponDescription have setters but no getters, so they cannot be read back
 * through this class.
 */
package unnamed;

/**
 * One private katina reading as Ozel_Katina_Fali_Sonuclari reads it: the spread ("acilim"), the
 * element and pack cards, up to ten drawn cards with their pictures and texts, the coupon and the
 * unread label. "reviewed" is the server's "bakilma": "1" once a reader has answered.
 */
public class KatinaResult {
    /**
     * The id is kept as text and is never parsed here.
     */
    private String id;
    private String opening;
    /**
     * date, intention and info are stored exactly as given, with no parsing, trimming or
     * formatting in this class.
     */
    private String date;
    private String intention;
    private String info;
    /**
     * Because this is a String, compare it with "1".equals(...) rather than ==. A never-set value
     * is null and matches no string.
     */
    private String reviewed;
    /**
     * This is display text set by the caller and is separate from reviewed. Setting one does not
     * update the other.
     */
    private String readLabel;
    /**
     * The element card and the pack card each have the same three parts as a drawn card (name,
     * text, picture). They are stored under their own names, outside the numbered 1 to 10 set.
     */
    private String elementCard;
    private String elementContent;
    private String elementImage;
    private String packCard;
    private String packContent;
    private String packImage;
    /**
     * Of the coupon values, only couponCode and couponVisible have getters. couponRate and
     * couponDescription can only be written.
     */
    private String couponCode;
    /**
     * card1 to card10, image1 to image10 and content1 to content10 line up by number: cardN is a
     * card's name, imageN its picture and contentN its text. For example, the third drawn card is
     * read with getCard3, getImage3 and getContent3.
     */
    private String card1;
    private String image1;
    private String content1;
    private String card2;
    private String image2;
    private String content2;
    private String card3;
    private String image3;
    private String content3;
    private String card4;
    private String image4;
    private String content4;
    private String card5;
    private String image5;
    private String content5;
    private String card6;
    private String image6;
    private String content6;
    private String card7;
    private String image7;
    private String content7;
    private String card8;
    private String image8;
    private String content8;
    private String card9;
    private String image9;
    private String content9;
    private String card10;
    private String image10;
    private String content10;
    private String couponRate;
    private String couponDescription;
    /**
     * This is false until setCouponVisible(true) is called. It is not derived from couponCode
     * being set, so the caller must set both.
     */
    private boolean couponVisible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpening() {
        return opening;
    }

    public void setOpening(String opening) {
        this.opening = opening;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getReviewed() {
        return reviewed;
    }

    public void setReviewed(String reviewed) {
        this.reviewed = reviewed;
    }

    public String getReadLabel() {
        return readLabel;
    }

    public void setReadLabel(String readLabel) {
        this.readLabel = readLabel;
    }

    public String getElementCard() {
        return elementCard;
    }

    public void setElementCard(String elementCard) {
        this.elementCard = elementCard;
    }

    public String getElementContent() {
        return elementContent;
    }

    public void setElementContent(String elementContent) {
        this.elementContent = elementContent;
    }

    public String getElementImage() {
        return elementImage;
    }

    public void setElementImage(String elementImage) {
        this.elementImage = elementImage;
    }

    public String getPackCard() {
        return packCard;
    }

    public void setPackCard(String packCard) {
        this.packCard = packCard;
    }

    public String getPackContent() {
        return packContent;
    }

    public void setPackContent(String packContent) {
        this.packContent = packContent;
    }

    public String getPackImage() {
        return packImage;
    }

    public void setPackImage(String packImage) {
        this.packImage = packImage;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCard1() {
        return card1;
    }

    public void setCard1(String card1) {
        this.card1 = card1;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getCard2() {
        return card2;
    }

    public void setCard2(String card2) {
        this.card2 = card2;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getCard3() {
        return card3;
    }

    public void setCard3(String card3) {
        this.card3 = card3;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getCard4() {
        return card4;
    }

    public void setCard4(String card4) {
        this.card4 = card4;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getContent4() {
        return content4;
    }

    public void setContent4(String content4) {
        this.content4 = content4;
    }

    public String getCard5() {
        return card5;
    }

    public void setCard5(String card5) {
        this.card5 = card5;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getContent5() {
        return content5;
    }

    public void setContent5(String content5) {
        this.content5 = content5;
    }

    public String getCard6() {
        return card6;
    }

    public void setCard6(String card6) {
        this.card6 = card6;
    }

    public String getImage6() {
        return image6;
    }

    public void setImage6(String image6) {
        this.image6 = image6;
    }

    public String getContent6() {
        return content6;
    }

    public void setContent6(String content6) {
        this.content6 = content6;
    }

    public String getCard7() {
        return card7;
    }

    public void setCard7(String card7) {
        this.card7 = card7;
    }

    public String getImage7() {
        return image7;
    }

    public void setImage7(String image7) {
        this.image7 = image7;
    }

    public String getContent7() {
        return content7;
    }

    public void setContent7(String content7) {
        this.content7 = content7;
    }

    public String getCard8() {
        return card8;
    }

    public void setCard8(String card8) {
        this.card8 = card8;
    }

    public String getImage8() {
        return image8;
    }

    public void setImage8(String image8) {
        this.image8 = image8;
    }

    public String getContent8() {
        return content8;
    }

    public void setContent8(String content8) {
        this.content8 = content8;
    }

    public String getCard9() {
        return card9;
    }

    public void setCard9(String card9) {
        this.card9 = card9;
    }

    public String getImage9() {
        return image9;
    }

    public void setImage9(String image9) {
        this.image9 = image9;
    }

    public String getContent9() {
        return content9;
    }

    public void setContent9(String content9) {
        this.content9 = content9;
    }

    public String getCard10() {
        return card10;
    }

    public void setCard10(String card10) {
        this.card10 = card10;
    }

    public String getImage10() {
        return image10;
    }

    public void setImage10(String image10) {
        this.image10 = image10;
    }

    public String getContent10() {
        return content10;
    }

    public void setContent10(String content10) {
        this.content10 = content10;
    }

    /**
     * This value has no getter, so once stored it stays inside the object.
     */
    public void setCouponRate(String couponRate) {
        this.couponRate = couponRate;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public boolean isCouponVisible() {
        return couponVisible;
    }

    public void setCouponVisible(boolean couponVisible) {
        this.couponVisible = couponVisible;
    }
}
