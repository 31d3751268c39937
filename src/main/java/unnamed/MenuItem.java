/*
 * Extends MenuOge with an icon address, an icon size and an info visibility flag. Title and info
 * reads and writes go through the MenuOge methods, so the menu row and MenuOge share one title and
 * one info line.
 */
package unnamed;

import com.pritera.deryaabla.MenuOge;

/**
 * One entry of the slide menu (CustomSlideMenu): a MenuOge, whose title and info line the fortune
 * counters fill, with the icon address and size the menu row shows.
 */
public class MenuItem extends MenuOge {

    public int infoVisibility;
    public String iconUrl = "";
    public int iconSize;

    public String getTitle() {
        return baslikyaz();
    }

    public String getInfo() {
        return subbaslikyaz();
    }

    public void setInfo(String info) {
        subbaslik(info);
    }

    public void setInfoVisibility(int infoVisibility) {
        this.infoVisibility = infoVisibility;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconSize() {
        return iconSize;
    }
}
