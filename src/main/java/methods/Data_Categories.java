/*
 * Plain holder for one category: its id, name and image, set after the empty constructor.
 */
package methods;

public class Data_Categories {

    int id;
    private String name;
    private String img;

    public Data_Categories() {

    }

    /**
     * Only img is checked, so a category with a name but no image still counts as null.
     */
    public boolean isNull() {
        return img == null;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
