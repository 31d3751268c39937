/*
 * Collects the request's settings on a ResultDialogController and sends nothing until send. with
 * must be called first, because every setter after it calls into the controller it creates, and
 * one called earlier would meet a null controller.
 */
package unnamed;

import android.app.Activity;
import android.widget.Button;

/**
 * A request to the site's general actions script (/app2/genelislem.php), written as one chain:
 * with(activity).params("islem", action, name, value, ...).send(). It is sent through a
 * ResultDialogController, which adds the member's fields; setResultKey names the reply's value,
 * setTargetView shows it on a button and refreshCredit stores it as the member's credit.
 */
public class ServerRequest {

    public ResultDialogController controller;
    /**
     * Stays empty until params is called, so send without params passes an empty array. Otherwise
     * it holds names and values alternately, in the order given.
     */
    public String[] pairs = new String[0];

    public ServerRequest with(Activity activity) {
        controller = new ResultDialogController(activity);
        return this;
    }

    public ServerRequest params(String... pairs) {
        // Stores the varargs array itself rather than a copy, so an array the caller passes in is
        // shared.
        this.pairs = pairs;
        return this;
    }

    public ServerRequest setResultKey(String key) {
        controller.setKey(key);
        return this;
    }

    public ServerRequest setProgress(boolean show, String text) {
        controller.setProgress(show, text);
        return this;
    }

    public ServerRequest setTargetView(Button button) {
        controller.bindButton(button);
        return this;
    }

    public ServerRequest refreshCredit() {
        controller.setUpdateCounter(true);
        return this;
    }

    public void send() {
        controller.request(pairs);
    }
}
