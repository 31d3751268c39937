/*
 * A plain value holder with no logic: each method reads or writes exactly one private field, and
 * nothing is checked, converted or copied on the way. Many methods share one field under different
 * names, so when several setters of a field run, the last one wins. The section headings group
 * fields by the list that fills them, but nothing stops a caller from setting any field. Unset
 * booleans are false and unset ints are 0, so an untouched visibility field leaves its view shown.
 */
package unnamed;

/**
 * One fortune result row.
 *
 * Two kinds of lists use it. FalVerileriAsync fills it from the positional column list that
 * FalSonuclari builds for each fortune type, and FortuneAdapter (with AnswerClickListener and its
 * timers) shows it; OzelFalSonuclari, OzelAskSonuclari and OzelYildizSonuclari fill it from the
 * private fortune lists, and OzelFalSonucAdapter and their own adapters show it. The filling and
 * the showing side call the same value by different names, so several fields below have more than
 * one setter or getter. Visibilities hold View constants (0 = VISIBLE); Strings are null until set.
 */
public class FortuneResult {

    // ---- Shared by all lists ----

    private String id;
    private String date;
    /** The reading itself (HTML in the private coffee list). */
    private String resultText;
    /** The line under the reading: the extra info, or the date in the result lists. */
    private String extraInfo;
    /** The "not read yet" label, or "". */
    private String readStatus;
    private String couponCode;
    private String couponRate;
    /**
     * Written by setCouponText and by setCouponDescription, whichever runs last, and read through
     * getCouponText.
     */
    private String couponDescription;
    /**
     * Independent of couponCode: storing a code leaves this false, so a caller must set both for a
     * coupon to count.
     */
    private boolean hasCoupon;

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

    /**
     * Returns the same field as getFortuneHtml; either one sees what the last of setResultText,
     * setResult or setComment stored.
     */
    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    /** OzelFalSonuclari's name for setResultText. */
    public void setResult(String result) {
        this.resultText = result;
    }

    /** FalVerileriAsync's name for setResultText (column 6, the reading). */
    public void setComment(String comment) {
        this.resultText = comment;
    }

    /** OzelFalSonucAdapter's name for getResultText. */
    public String getFortuneHtml() {
        return resultText;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * setRatingNote writes the same field, so calling both keeps only the later value.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** FalVerileriAsync's name for setExtraInfo (column 11, the date the result list shows). */
    public void setRatingNote(String ratingNote) {
        this.extraInfo = ratingNote;
    }

    /**
     * Returns what setStatusText or setReadCount last stored; getReadCount reads the same field.
     */
    public String getReadStatus() {
        return readStatus;
    }

    public void setStatusText(String statusText) {
        this.readStatus = statusText;
    }

    /** OzelAskSonuclari's and OzelYildizSonuclari's name for getReadStatus. */
    public String getReadCount() {
        return readStatus;
    }

    /**
     * Stores the String label into readStatus, replacing any setStatusText value; no count is
     * kept.
     */
    public void setReadCount(String readCount) {
        this.readStatus = readCount;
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

    public String getCouponText() {
        return couponDescription;
    }

    public void setCouponText(String couponText) {
        this.couponDescription = couponText;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public boolean hasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    // ---- Private coffee, live and voice readings (OzelFalSonuclari, OzelFalSonucAdapter) ----

    private String info;
    /**
     * intention, fortuneType and badgeUrl each have exactly one getter and one setter, so unlike
     * the fields around them they have no alias.
     */
    private String intention;
    /** "1" for the new year look. */
    private String theme;
    private String fortuneType;
    private String badgeUrl;
    /**
     * Read back by both getVoiceRecord and getAudioUrl.
     */
    private String voiceRecord;
    /**
     * Written by setVoiceVisibility and setThanksVisibility and read by getVoiceVisibility and
     * getPlayVisibility, all as one value.
     */
    private int voiceVisibility;
    /**
     * Starts false and changes only through setPlaying; nothing here resets it when playback ends.
     */
    private boolean playing;
    /**
     * Five independent photo strings, each null until its own setter runs.
     */
    private String photo1, photo2, photo3, photo4, photo5;
    private int liveBadgeVisibility;
    /** Folder of the cup photos under /resimler/ (in the result lists: the folder under fincan/). */
    private String imageFolder;
    /** Folder of the plate photo under /resimler/. */
    private String plateImageFolder;
    /**
     * Shared by setAskButtonVisibility and setQuestionBoxVisibility; the later call decides.
     */
    private int askButtonVisibility;
    /**
     * Shared by setAnswerVisibility and setInfoVisibility; if neither runs, it stays 0, which
     * shows the answer.
     */
    private int answerVisibility;
    /**
     * answerText and ratingText pair with answerVisibility and ratingVisibility, but setting a
     * text never changes its visibility, so callers set both.
     */
    private String answerText;
    private int ratingVisibility;
    private String ratingText;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * The only setter of theme, which getTheme returns.
     */
    public void setNewYear(String newYear) {
        this.theme = newYear;
    }

    public String getFortuneType() {
        return fortuneType;
    }

    public void setFortuneType(String fortuneType) {
        this.fortuneType = fortuneType;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public String getVoiceRecord() {
        return voiceRecord;
    }

    public void setVoiceRecord(String voiceRecord) {
        this.voiceRecord = voiceRecord;
    }

    /** OzelFalSonucAdapter's name for getVoiceRecord. */
    public String getAudioUrl() {
        return voiceRecord;
    }

    public int getVoiceVisibility() {
        return voiceVisibility;
    }

    public void setVoiceVisibility(int voiceVisibility) {
        this.voiceVisibility = voiceVisibility;
    }

    /** OzelFalSonucAdapter's name for getVoiceVisibility (the play button). */
    public int getPlayVisibility() {
        return voiceVisibility;
    }

    /** FalVerileriAsync's name for setVoiceVisibility: VISIBLE for a voice reading that is ready. */
    public void setThanksVisibility(int thanksVisibility) {
        this.voiceVisibility = thanksVisibility;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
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

    public String getPhoto4() {
        return photo4;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

    public void setPhoto5(String photo5) {
        this.photo5 = photo5;
    }

    public void setLiveBadgeVisibility(int liveBadgeVisibility) {
        this.liveBadgeVisibility = liveBadgeVisibility;
    }

    public String getImageFolder() {
        return imageFolder;
    }

    /**
     * setFullDate writes this field too, and getImageFolder and getPhotoPath both return it.
     */
    public void setImageFolder(String imageFolder) {
        this.imageFolder = imageFolder;
    }

    /** OzelFalSonucAdapter's name for getImageFolder. */
    public String getPhotoPath() {
        return imageFolder;
    }

    /** FalVerileriAsync's name for setImageFolder ("tarihtam", the cup photo's folder). */
    public void setFullDate(String fullDate) {
        this.imageFolder = fullDate;
    }

    /**
     * Returns plateImageFolder, the value setPlateImageFolder stores, not the cup folder.
     */
    public String getLastPhotoPath() {
        return plateImageFolder;
    }

    public void setPlateImageFolder(String plateImageFolder) {
        this.plateImageFolder = plateImageFolder;
    }

    public int getAskButtonVisibility() {
        return askButtonVisibility;
    }

    public void setAskButtonVisibility(int askButtonVisibility) {
        this.askButtonVisibility = askButtonVisibility;
    }

    /** OzelFalSonuclari's name for setAskButtonVisibility. */
    public void setQuestionBoxVisibility(int questionBoxVisibility) {
        this.askButtonVisibility = questionBoxVisibility;
    }

    public int getAnswerVisibility() {
        return answerVisibility;
    }

    public void setAnswerVisibility(int answerVisibility) {
        this.answerVisibility = answerVisibility;
    }

    /** FalVerileriAsync's name for setAnswerVisibility: the answer stays hidden until asked. */
    public void setInfoVisibility(int infoVisibility) {
        this.answerVisibility = infoVisibility;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public int getRatingVisibility() {
        return ratingVisibility;
    }

    public void setRatingVisibility(int ratingVisibility) {
        this.ratingVisibility = ratingVisibility;
    }

    public String getRatingText() {
        return ratingText;
    }

    public void setRatingText(String ratingText) {
        this.ratingText = ratingText;
    }

    // ---- Private love and star readings (OzelAskSonuclari, OzelYildizSonuclari) ----

    private String person1, person2;
    /**
     * personInfo, person1 and person2 have one getter and one setter each; they are unrelated to
     * the Info fields of the result-list section.
     */
    private String personInfo;
    private boolean chartAvailable;
    /**
     * chartTitle and chartUrl are set apart from chartAvailable; storing a URL does not mark the
     * chart as available.
     */
    private String chartTitle;
    private String chartUrl;

    public String getPerson1() {
        return person1;
    }

    public void setPerson1(String person1) {
        this.person1 = person1;
    }

    public String getPerson2() {
        return person2;
    }

    public void setPerson2(String person2) {
        this.person2 = person2;
    }

    public String getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(String personInfo) {
        this.personInfo = personInfo;
    }

    public void setChartAvailable(boolean chartAvailable) {
        this.chartAvailable = chartAvailable;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public String getChartUrl() {
        return chartUrl;
    }

    public void setChartUrl(String chartUrl) {
        this.chartUrl = chartUrl;
    }

    // ---- Result lists by type (FalVerileriAsync fills by column index, FortuneAdapter shows) ----

    /** True once the answer time (column 17) has passed the server's "timecek". */
    private boolean ready;
    /** Column 0: the name (yildizname, melek) or the question number of a coffee reading. */
    private String questionId;
    /** Columns 1 to 4: the details of the person (marital status, age, gender) or the baht pictures. */
    private String firstInfo, secondInfo, thirdInfo, fourthInfo;
    /** Column 22, the topic of a coffee reading. */
    private String details;
    /** Column 5, "0" while the result is unread. */
    private String readState;
    /** Columns 8, 9, 10, 12 and 13: the cards and their texts, the question and its state. */
    private String firstResult, secondResult, thirdResult, fourthResult, fifthResult;
    /** Column 14, the page count; "0" marks an empty list. */
    private String resultCount;
    /** Column 15 split at "-": the numbers of the clips of a voice reading. */
    private String[] audioParts;
    /** Column 16, "1" for a voice reading. */
    private String voiceFlag;
    /** Columns 19 to 21: a gift of credits that is still to be given, and its amount. */
    private boolean rewardPending;
    /**
     * Kept as the String given; no number is parsed here, so reading the amount is up to the
     * caller.
     */
    private String rewardAmount;
    /**
     * image and sourceType are written by separate setters, so either can be set without the
     * other.
     */
    private String image;
    /** 0 when image is a full address, otherwise the folder path is used. */
    private int sourceType;
    /**
     * Each of these five also has a rating-named setter that writes the same field:
     * setRateButtonVisibility, setRateTextVisibility, setStarsVisibility, setUnratedVisibility and
     * setRatedVisibility, in field order.
     */
    private int answerButtonsVisibility;
    private int questionVisibility;
    private int secondTextVisibility;
    private int textVisibility;
    private int controlsVisibility;

    public boolean isReady() {
        return ready;
    }

    /**
     * ready changes only here; it starts false, so a result counts as not ready until a caller
     * sets it.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getFirstInfo() {
        return firstInfo;
    }

    /**
     * Same value as getFirstInfo; setMaritalStatus is the only setter of firstInfo.
     */
    public String getMaritalStatus() {
        return firstInfo;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.firstInfo = maritalStatus;
    }

    public String getSecondInfo() {
        return secondInfo;
    }

    /**
     * Writes secondInfo, which getSecondInfo returns; there is no getName.
     */
    public void setName(String name) {
        this.secondInfo = name;
    }

    public String getThirdInfo() {
        return thirdInfo;
    }

    /**
     * Same value as getThirdInfo, and both are set by setGender.
     */
    public String getGender() {
        return thirdInfo;
    }

    public void setGender(String gender) {
        this.thirdInfo = gender;
    }

    public String getFourthInfo() {
        return fourthInfo;
    }

    /**
     * Writes fourthInfo, which getFourthInfo returns.
     */
    public void setBirthDate(String birthDate) {
        this.fourthInfo = birthDate;
    }

    public String getDetails() {
        return details;
    }

    /**
     * Same value as getDetails; setTopic is its only setter.
     */
    public String getTopic() {
        return details;
    }

    public void setTopic(String topic) {
        this.details = topic;
    }

    /** Read with isRewardPending: the gift is given when the result is opened unread. */
    public String getRewardState() {
        return readState;
    }

    /**
     * The only setter of readState, which getRewardState reads; for example, setReadState("0")
     * makes getRewardState() return "0".
     */
    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getFirstResult() {
        return firstResult;
    }

    /**
     * Writes firstResult, which getFirstResult returns.
     */
    public void setAnswer(String answer) {
        this.firstResult = answer;
    }

    public String getSecondResult() {
        return secondResult;
    }

    /**
     * Writes secondResult, which getSecondResult returns.
     */
    public void setAnswerNote(String answerNote) {
        this.secondResult = answerNote;
    }

    public String getThirdResult() {
        return thirdResult;
    }

    /**
     * Writes thirdResult, which getThirdResult returns.
     */
    public void setRating(String rating) {
        this.thirdResult = rating;
    }

    public String getFourthResult() {
        return fourthResult;
    }

    /**
     * Writes fourthResult, which getFourthResult returns.
     */
    public void setRatingComment(String ratingComment) {
        this.fourthResult = ratingComment;
    }

    public String getFifthResult() {
        return fifthResult;
    }

    /**
     * Writes fifthResult, which getFifthResult returns; the value is kept as a String, not a
     * boolean.
     */
    public void setRateable(String rateable) {
        this.fifthResult = rateable;
    }

    /**
     * Returned as the stored String, so any test of it compares text such as "0", not a number.
     */
    public String getResultCount() {
        return resultCount;
    }

    /**
     * Writes resultCount, so setTeller("0") makes getResultCount() return "0".
     */
    public void setTeller(String teller) {
        this.resultCount = teller;
    }

    public String[] getAudioParts() {
        return audioParts;
    }

    /**
     * Stores the caller's array itself, not a copy, and getAudioParts hands back that same array,
     * so a change on either side shows on both; the value is null if never set.
     */
    public void setDateParts(String[] dateParts) {
        this.audioParts = dateParts;
    }

    public String getVoiceFlag() {
        return voiceFlag;
    }

    /**
     * Writes voiceFlag, which getVoiceFlag returns.
     */
    public void setRated(String rated) {
        this.voiceFlag = rated;
    }

    /**
     * Starts false and stays false until setRewardPending or setPhotoApproved passes true.
     */
    public boolean isRewardPending() {
        return rewardPending;
    }

    public void setRewardPending(boolean rewardPending) {
        this.rewardPending = rewardPending;
    }

    /**
     * Writes rewardPending too, so this and setRewardPending overwrite each other, and
     * isRewardPending reads whichever ran last.
     */
    public void setPhotoApproved(boolean photoApproved) {
        this.rewardPending = photoApproved;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    /**
     * The only setter of rewardAmount, read back by getRewardAmount.
     */
    public void setPhotoStatus(String photoStatus) {
        this.rewardAmount = photoStatus;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * The only setter of sourceType: getSourceType returns the int given here, so passing
     * View.VISIBLE gives 0.
     */
    public void setImageVisibility(int imageVisibility) {
        this.sourceType = imageVisibility;
    }

    /** The yes/no buttons of a question the reading asks. */
    public int getAnswerButtonsVisibility() {
        return answerButtonsVisibility;
    }

    /**
     * setRateButtonVisibility writes this same field, so the later call decides what
     * getAnswerButtonsVisibility returns.
     */
    public void setAnswerButtonsVisibility(int answerButtonsVisibility) {
        this.answerButtonsVisibility = answerButtonsVisibility;
    }

    /**
     * Writes answerButtonsVisibility, the field getAnswerButtonsVisibility returns.
     */
    public void setRateButtonVisibility(int rateButtonVisibility) {
        this.answerButtonsVisibility = rateButtonVisibility;
    }

    /** The question text. */
    public int getQuestionVisibility() {
        return questionVisibility;
    }

    /**
     * Writes questionVisibility, the field getQuestionVisibility returns.
     */
    public void setRateTextVisibility(int rateTextVisibility) {
        this.questionVisibility = rateTextVisibility;
    }

    /** The second result text, shown with the question. */
    public int getSecondTextVisibility() {
        return secondTextVisibility;
    }

    /**
     * Writes secondTextVisibility, read by getSecondTextVisibility.
     */
    public void setStarsVisibility(int starsVisibility) {
        this.secondTextVisibility = starsVisibility;
    }

    /** The reading's text; a voice reading that is ready is listened to instead. */
    public int getTextVisibility() {
        return textVisibility;
    }

    /**
     * Writes textVisibility, read by getTextVisibility; if unset it is 0, so the text shows.
     */
    public void setUnratedVisibility(int unratedVisibility) {
        this.textVisibility = unratedVisibility;
    }

    /** The yes/no buttons of a voice reading's question. */
    public int getControlsVisibility() {
        return controlsVisibility;
    }

    /**
     * If unset, controlsVisibility is 0, so the voice question's buttons show until a caller hides
     * them.
     */
    public void setControlsVisibility(int controlsVisibility) {
        this.controlsVisibility = controlsVisibility;
    }

    /**
     * Shares controlsVisibility with setControlsVisibility; the later of the two calls wins.
     */
    public void setRatedVisibility(int ratedVisibility) {
        this.controlsVisibility = ratedVisibility;
    }
}
