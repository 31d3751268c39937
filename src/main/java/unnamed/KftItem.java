/*
 * Three public fields with plain accessors, and nothing ties them together. The caller must set
 * label and color to match state. state is a String, so compare it with equals against a value
 * such as "1", not as a number.
 */
package unnamed;

/**
 * One box of the KFT game: its state from the server ("0" free, "1" taken, "2" the contest is
 * over), the label it shows and the label's colour.
 */
public class KftItem {
    public String state = "";
    public String label = "";
    public int color;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
