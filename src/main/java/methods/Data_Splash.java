/*
 * Holds an id, a URL and a requested flag behind plain accessors; the flag starts false and the
 * URL null until set.
 */
package methods;

public class Data_Splash {

    int id;

    boolean requested;

    String url;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRequested() {
        return requested;
    }
}
