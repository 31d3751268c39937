/*
 * Holds one reading as strings, each set individually through its setter. The fields start null,
 * so a value that was never set reads as null. The four cards are stored as twelve flat fields,
 * three per card (kartN, kartNAd, kartNSonuc), so code that fills or shows them reaches each card
 * through its own getters and setters. The coupon consists of a code, a rate and a description,
 * plus a separate hasCoupon flag that stays false until it is set.
 */
package unnamed;

/**
 * One private tarot reading as OzelTarotSonuclari reads it from ozeltarotsonuclari.php: the spread,
 * four cards with their names and texts, the reader, the coupon and the unread label.
 */
public class TarotResult {
    private String id;
    private String acilim;
    private String bilgiler;
    private String niyet;
    private String tarih;
    private String okunma;
    private String bakanFalci;
    private String falciFoto;
    /**
     * These are card 1's three fields, and cards 2 to 4 repeat the same three-part pattern.
     */
    private String kart1;
    private String kart1Ad;
    private String kart1Sonuc;
    private String kart2;
    private String kart2Ad;
    private String kart2Sonuc;
    private String kart3;
    private String kart3Ad;
    private String kart3Sonuc;
    private String kart4;
    private String kart4Ad;
    private String kart4Sonuc;
    private String couponCode;
    private String couponRate;
    private String couponDescription;
    /**
     * This flag is stored on its own and not derived from couponCode. A code can be set while the
     * flag stays false, so whether a coupon is present is decided only by this flag.
     */
    private boolean hasCoupon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcilim() {
        return acilim;
    }

    public void setAcilim(String acilim) {
        this.acilim = acilim;
    }

    public String getBilgiler() {
        return bilgiler;
    }

    public void setBilgiler(String bilgiler) {
        this.bilgiler = bilgiler;
    }

    public String getNiyet() {
        return niyet;
    }

    public void setNiyet(String niyet) {
        this.niyet = niyet;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getOkunma() {
        return okunma;
    }

    public void setOkunma(String okunma) {
        this.okunma = okunma;
    }

    public String getBakanFalci() {
        return bakanFalci;
    }

    public void setBakanFalci(String bakanFalci) {
        this.bakanFalci = bakanFalci;
    }

    public String getFalciFoto() {
        return falciFoto;
    }

    public void setFalciFoto(String falciFoto) {
        this.falciFoto = falciFoto;
    }

    public String getKart1() {
        return kart1;
    }

    public void setKart1(String kart1) {
        this.kart1 = kart1;
    }

    public String getKart1Ad() {
        return kart1Ad;
    }

    public void setKart1Ad(String kart1Ad) {
        this.kart1Ad = kart1Ad;
    }

    public String getKart1Sonuc() {
        return kart1Sonuc;
    }

    public void setKart1Sonuc(String kart1Sonuc) {
        this.kart1Sonuc = kart1Sonuc;
    }

    public String getKart2() {
        return kart2;
    }

    public void setKart2(String kart2) {
        this.kart2 = kart2;
    }

    public String getKart2Ad() {
        return kart2Ad;
    }

    public void setKart2Ad(String kart2Ad) {
        this.kart2Ad = kart2Ad;
    }

    public String getKart2Sonuc() {
        return kart2Sonuc;
    }

    public void setKart2Sonuc(String kart2Sonuc) {
        this.kart2Sonuc = kart2Sonuc;
    }

    public String getKart3() {
        return kart3;
    }

    public void setKart3(String kart3) {
        this.kart3 = kart3;
    }

    public String getKart3Ad() {
        return kart3Ad;
    }

    public void setKart3Ad(String kart3Ad) {
        this.kart3Ad = kart3Ad;
    }

    public String getKart3Sonuc() {
        return kart3Sonuc;
    }

    public void setKart3Sonuc(String kart3Sonuc) {
        this.kart3Sonuc = kart3Sonuc;
    }

    public String getKart4() {
        return kart4;
    }

    public void setKart4(String kart4) {
        this.kart4 = kart4;
    }

    public String getKart4Ad() {
        return kart4Ad;
    }

    public void setKart4Ad(String kart4Ad) {
        this.kart4Ad = kart4Ad;
    }

    public String getKart4Sonuc() {
        return kart4Sonuc;
    }

    public void setKart4Sonuc(String kart4Sonuc) {
        this.kart4Sonuc = kart4Sonuc;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponRate(String couponRate) {
        this.couponRate = couponRate;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    /**
     * Returns only the stored flag and does not look at the coupon's code, rate or description.
     */
    public boolean hasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }
}
