/*
 * Holds one image item: its id, artist id, image and download strings, like counts, a price and an
 * attached Purchase object, each behind a plain getter and setter with no checks. The img string
 * doubles as the presence marker that isNull tests.
 */
package methods;

public class Data_Walls {

    int id;
    private int artID;
    private String img;
    private String download;
    private int likes;
    private int Userlike;
    /**
     * Stored as a double, so a value such as 0.1 is held in binary floating point rather than as
     * an exact decimal.
     */
    private double price;
    private Purchase purchase;

    public Data_Walls(){

    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    /**
     * True only when img is unset; the other fields are not consulted.
     */
    public boolean isNull() {
        return  img==null;
    }

    public void setArtID(int artID) {
        this.artID = artID;
    }

    public int getArtID() {
        return artID;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setUserlike(int userlike) {
        Userlike = userlike;
    }

    public int getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public int getUserlike() {
        return Userlike;
    }

    public String getDownload() {
        return download;
    }

    public String getImg() {
        return img;
    }
}
