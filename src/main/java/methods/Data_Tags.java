/*
 * Holds one id and eight int values, one per listing section such as slider, forYou or topTwenty,
 * each read and written through a plain getter and setter. Nothing checks, limits or derives these
 * values, and every field starts at 0 until its setter runs.
 */
package methods;

public class Data_Tags {

    int id;
    int slider;
    int forYou;
    int single;
    int audience;
    int recent;
    int topThisWeek;
    int mostDownloaded;
    int topTwenty;

    /**
     * Leaves all nine ints at 0.
     */
    public Data_Tags() {
    }

    public void setAudience(int audience) {
        this.audience = audience;
    }

    public void setForYou(int forYou) {
        this.forYou = forYou;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMostDownloaded(int mostDownloaded) {
        this.mostDownloaded = mostDownloaded;
    }

    public void setRecent(int recent) {
        this.recent = recent;
    }

    public void setSingle(int single) {
        this.single = single;
    }

    public void setSlider(int slider) {
        this.slider = slider;
    }

    public void setTopThisWeek(int topThisWeek) {
        this.topThisWeek = topThisWeek;
    }

    public void setTopTwenty(int topTwenty) {
        this.topTwenty = topTwenty;
    }

    public int getAudience() {
        return audience;
    }

    public int getForYou() {
        return forYou;
    }

    public int getId() {
        return id;
    }

    public int getMostDownloaded() {
        return mostDownloaded;
    }

    public int getRecent() {
        return recent;
    }

    public int getSingle() {
        return single;
    }

    public int getSlider() {
        return slider;
    }

    public int getTopThisWeek() {
        return topThisWeek;
    }

    public int getTopTwenty() {
        return topTwenty;
    }
}
