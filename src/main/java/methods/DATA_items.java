/*
 * Holds one item's id, title, date-time text, image and description, set one by one after the
 * empty constructor. id is package-private and the rest are private.
 */
package methods;

public class DATA_items {

    int id;
    private String title;
    private String datetime;
    private String image;
    private String description;

    public DATA_items() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
