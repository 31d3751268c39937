/*
 * Plain holder for one reading's strings and coupon flag. Each field is written by a setter, and
 * most are read by a getter. Getter names follow the adapter's layout while setter names follow
 * the server's fields, so find a value by its field, not by matching names. For example, the value
 * passed to setAge comes back from getTime, and the value passed to setTitle comes back from
 * getFortuneType.
 */
package unnamed;

/**
 * One palm reading. PalmistryFortuneResults fills it from /api/palmFortune/show and
 * PalmistryResultsAdapter shows it; the two name some values differently (the member's name, age,
 * gender and marital status make the adapter's info line, read as date, time, city and country),
 * so those fields have a setter and a getter of different names.
 */
public class PalmistryResult {
    /**
     * Every field starts as null, so a getter returns null for any value that was never set.
     */
    private String id;
    /**
     * Three photo values, each with its own getter and setter, kept in the order they were set.
     */
    private String photo1, photo2, photo3;
    private String name, age, gender, maritalStatus;
    private String extraInfo;
    private String title;
    private String point;
    /**
     * Read back through getResultDate.
     */
    private String dateTime;
    /**
     * The four line readings, each returned as stored by the getter of the same name.
     */
    private String heartLine, mindLine, fateLine, lifeLine;
    /** The rating line; "" while the reading can still be rated. */
    private String pointText;
    /**
     * getBadgeUrl returns this value exactly as it was set.
     */
    private String badgePath;
    private boolean concluded;
    private String fortuneTeller;
    private String fortuneTellerPhoto;
    private String nickname;
    private String couponDescription;
    /**
     * Set apart from couponDescription. hasCoupon() does not look at the text, so both must be set
     * for a reading that has a coupon.
     */
    private boolean hasCoupon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    /** The member's name: the first word of the info line and the arc label. */
    public String getDate() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The member's age. */
    public String getTime() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /** The member's gender. */
    public String getCity() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /** The member's marital status. */
    public String getCountry() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * Returns what setExtraInfo stored.
     */
    public String getAdditionalInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Returns the title stored by setTitle.
     */
    public String getFortuneType() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Returns the date and time string as given, without parsing it.
     */
    public String getResultDate() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getHeartLine() {
        return heartLine;
    }

    public void setHeartLine(String heartLine) {
        this.heartLine = heartLine;
    }

    public String getMindLine() {
        return mindLine;
    }

    public void setMindLine(String mindLine) {
        this.mindLine = mindLine;
    }

    public String getFateLine() {
        return fateLine;
    }

    public void setFateLine(String fateLine) {
        this.fateLine = fateLine;
    }

    public String getLifeLine() {
        return lifeLine;
    }

    public void setLifeLine(String lifeLine) {
        this.lifeLine = lifeLine;
    }

    /**
     * Returns pointText unchanged, including the empty value described on the field.
     */
    public String getRatingText() {
        return pointText;
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
    }

    public String getBadgeUrl() {
        return badgePath;
    }

    public void setBadgePath(String badgePath) {
        this.badgePath = badgePath;
    }

    public void setConcluded(boolean concluded) {
        this.concluded = concluded;
    }

    public void setFortuneTeller(String fortuneTeller) {
        this.fortuneTeller = fortuneTeller;
    }

    /**
     * Returns the photo stored by setFortuneTellerPhoto.
     */
    public String getTellerImageUrl() {
        return fortuneTellerPhoto;
    }

    public void setFortuneTellerPhoto(String fortuneTellerPhoto) {
        this.fortuneTellerPhoto = fortuneTellerPhoto;
    }

    /** The reader's nickname ("rumuz"), shown as the one who read it. */
    public String getTellerName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns couponDescription as set. It may hold text even while hasCoupon() is false.
     */
    public String getCouponText() {
        return couponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    /**
     * Reads only the flag, never the coupon text.
     */
    public boolean hasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }
}
