package arrays;

import java.io.Serializable;

/**
 * One story of a friend, as /api/stories/friendstr sends it. The strip reads it under one set of
 * names (owner, image, story id, now/end date) and the viewer under another (owner, url, id,
 * kind, time); time is when it was shared and endtime when it runs out, both in epoch seconds.
 */
public class StoriesArrays implements Serializable {

    public String id, username, imageUrl, imageTxt, token, deviceModel, date, dueDate, tarih, tarihtam, time, endtime, ip, trash, profile;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageTxt(String imageTxt) {
        this.imageTxt = imageTxt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public void setTarihtam(String tarihtam) {
        this.tarihtam = tarihtam;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTrash(String trash) {
        this.trash = trash;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getOwner() {
        return username;
    }

    public String getImage() {
        return imageUrl;
    }

    public String getUrl() {
        return imageUrl;
    }

    public String getStoryId() {
        return id;
    }

    public String getId() {
        return id;
    }

    // the story's text (image_txt)
    public String getKind() {
        return imageTxt;
    }

    public String getNowDate() {
        return time;
    }

    public String getEndDate() {
        return endtime;
    }

    // the viewer counts the time left until this one
    public String getTime() {
        return endtime;
    }
}
