package arrays;

import java.io.Serializable;

/**
 * One story of the signed-in user, as /api/stories/show sends it. The story screens read the
 * image, the id and the times: time is when it was shared and endtime when it runs out, both in
 * epoch seconds.
 */
public class MyStoriesArrays implements Serializable {

    public String id, username, imageUrl, imageText, token, deviceModel, date, dueDate, tarih, tarihTam, time, endTime, ip, trash;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageText(String imageText) {
        this.imageText = imageText;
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

    public void setTarihTam(String tarihTam) {
        this.tarihTam = tarihTam;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTrash(String trash) {
        this.trash = trash;
    }

    public String getUserName() {
        return username;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStoryId() {
        return id;
    }

    public String getNowDate() {
        return time;
    }

    public String getEndDate() {
        return endTime;
    }
}
