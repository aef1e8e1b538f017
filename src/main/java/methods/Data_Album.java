/*
 * Plain holder for one album: its id, the id of its artist, its name, its song count and its
 * image. It is filled by setters after the empty constructor and read back by matching getters.
 */
package methods;

public class Data_Album {

    int id;
    private int artid;
    private String name;
    /**
     * songs is a count, not a list, and stays 0 until set.
     */
    private int songs;
    private String image;

    public Data_Album() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setArtid(int artid) {
        this.artid = artid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSongs(int songs) {
        this.songs = songs;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public int getArtid() {
        return artid;
    }

    public String getName() {
        return name;
    }

    public int getSongs() {
        return songs;
    }

    public String getImage() {
        return image;
    }
}
