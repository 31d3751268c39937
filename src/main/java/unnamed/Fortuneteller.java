/*
 * A plain data holder that callers fill through the setters, one instance per entry, and read back
 * through the getters. Where no getter exists (name, description, creditLabel, score, and the
 * visibility and colour ints), they read the public field directly. Every String field starts as
 * an empty string and both flags start false, so an unfilled instance yields blanks, not null.
 * Nothing here links one field to another: hasShortNote is set apart from shortNote, and favCount
 * is not kept in step with favorite.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One fortune teller of the chooser's grid, as the server lists it: who (id, user name,
 * nickname, name, photo), what a reading costs, her score, favourites and status, and the short
 * note shown once as a tooltip over her photo.
 */
public class Fortuneteller {
    public String id = "";
    public String name = "";
    public String nickname = "";
    public String username = "";
    public String photoUrl = "";
    public String description = "";
    /**
     * The price is stored as text exactly as given and is never parsed here. creditLabel holds its
     * own display string and is not built from this value.
     */
    public String credit = "";
    public String creditLabel = "";
    public String score = "";
    /**
     * scoreVisibility, voiceIconVisibility, favCountVisibility and statusBadgeVisibility are raw
     * ints stored as given. They default to 0 and get no range check in this class.
     */
    public int scoreVisibility;
    /**
     * This starts as "0" rather than empty, unlike every other String field, so a reader that
     * compares against "0" treats an unset instance the same as one set to "0".
     */
    public String voiceRecording = "0";
    public int voiceIconVisibility;
    /**
     * This flag is independent of shortNote. Setting a non-empty note does not turn it on, so
     * callers must set both.
     */
    public boolean hasShortNote = false;
    public String shortNote = "";
    /**
     * The flag is false on creation and lives only as long as this object. Rebuilding the list
     * from fresh instances therefore resets it for every entry.
     */
    public boolean tooltipShown = false;
    public int favCount;
    public int favCountVisibility;
    /**
     * This stays null until setFavDrawable is called, and getFavDrawable returns whatever was last
     * stored, including null.
     */
    public Drawable favDrawable;
    public boolean favorite = false;
    public String status = "";
    public int statusColor;
    public int statusBadgeVisibility;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setCreditLabel(String creditLabel) {
        this.creditLabel = creditLabel;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreVisibility(int scoreVisibility) {
        this.scoreVisibility = scoreVisibility;
    }

    public String getVoiceRecording() {
        return voiceRecording;
    }

    public void setVoiceRecording(String voiceRecording) {
        this.voiceRecording = voiceRecording;
    }

    public void setVoiceIconVisibility(int voiceIconVisibility) {
        this.voiceIconVisibility = voiceIconVisibility;
    }

    public boolean hasShortNote() {
        return hasShortNote;
    }

    public void setHasShortNote(boolean hasShortNote) {
        this.hasShortNote = hasShortNote;
    }

    public String getShortNote() {
        return shortNote;
    }

    public void setShortNote(String shortNote) {
        this.shortNote = shortNote;
    }

    public boolean isTooltipShown() {
        return tooltipShown;
    }

    public void setTooltipShown(boolean tooltipShown) {
        this.tooltipShown = tooltipShown;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public void setFavCountVisibility(int favCountVisibility) {
        this.favCountVisibility = favCountVisibility;
    }

    public Drawable getFavDrawable() {
        return favDrawable;
    }

    public void setFavDrawable(Drawable favDrawable) {
        this.favDrawable = favDrawable;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public void setStatusBadgeVisibility(int statusBadgeVisibility) {
        this.statusBadgeVisibility = statusBadgeVisibility;
    }
}
