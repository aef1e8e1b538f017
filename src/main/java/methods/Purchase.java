/*
 * Holds a msg string and a shortcode string, set and read through plain accessors; unset fields
 * stay null.
 */
package methods;

public class Purchase {

    private String msg;
    private String shortcode;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getShortcode() {
        return shortcode;
    }

}
