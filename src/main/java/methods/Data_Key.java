/*
 * Pairs an int key with a string value. SimilarPage, for one, picks entries whose key equals
 * gmc.tag_Similar and parses their value.
 */
package methods;

public class Data_Key {

    private int key;
    private String value;

    public Data_Key() {

    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
