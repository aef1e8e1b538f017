/*
 * Plain holder for one push entry: its id, image, message and operator id, set after the empty
 * constructor.
 */
package methods;

public class Data_Push {

    int id;
    /**
     * img starts initialised, unlike msg, so getImg returns a non-null value unless setImg is
     * given null.
     */
    private String img = "";
    private String msg;
    private int opID;

    public Data_Push() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOpID(int opID) {
        this.opID = opID;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMsg() {
        return msg;
    }

    public int getOpID() {
        return opID;
    }
}
