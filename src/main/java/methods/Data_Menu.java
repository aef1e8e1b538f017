/*
 * Holds one menu entry: an id, a title and a Drawable icon, set after the empty constructor. Only
 * the title and icon have getters.
 */
package methods;

import android.graphics.drawable.Drawable;

public class Data_Menu {

    int id;
    private String title;
    private Drawable imgDr;

    public Data_Menu() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgDr(Drawable imgDr) {
        this.imgDr = imgDr;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getImgDr() {
        return imgDr;
    }
}
