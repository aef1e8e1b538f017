/*
 * Plain holder for one artist: id, name, country, image, and counts of songs and albums. It is
 * filled by setters after the empty constructor and read back by matching getters without checks.
 */
package methods;

public class Data_Artist {

    int id;
    private String name;
    private String country;
    private String image;
    /**
     * songs and albums are counts and stay 0 until set.
     */
    private int songs;
    private int albums;

    public Data_Artist() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSongs(int songs) {
        this.songs = songs;
    }

    public void setAlbums(int albums) {
        this.albums = albums;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getImage() {
        return image;
    }

    public int getSongs() {
        return songs;
    }

    public int getAlbums() {
        return albums;
    }
}
