/*
 * Holds one purchase record: its own id, the audio and user ids it links, two prices, two messages
 * and a date, all as plain fields read and written through accessors with no checks. Prices and
 * the date are stored as strings exactly as given; the ints stay 0 and the strings null until set.
 */
package methods;

public class Data_Purches {

    int id;
    int Audio_id;
    int User_id;
    String PriceRBT;
    String PriceRT;
    String MsgRBT;
    String MsgRT;
    String Date;
    public Data_Purches(){

    }
    public void setMsgRBT(String msgRBT) {
        MsgRBT = msgRBT;
    }

    public void setMsgRT(String msgRT) {
        MsgRT = msgRT;
    }

    public String getMsgRBT() {
        return MsgRBT;
    }

    public String getMsgRT() {
        return MsgRT;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAudio_id(int audio_id) {
        Audio_id = audio_id;
    }

    public void setPriceRBT(String priceRBT) {
        PriceRBT = priceRBT;
    }

    public int getId() {
        return id;
    }

    public int getAudio_id() {
        return Audio_id;
    }

    public void setUser_id(int user_id) {
        User_id = user_id;
    }

    public int getUser_id() {
        return User_id;
    }

    public String getPriceRBT() {
        return PriceRBT;
    }

    public void setPriceRT(String priceRT) {
        PriceRT = priceRT;
    }

    public String getPriceRT() {
        return PriceRT;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDate() {
        return Date;
    }
}
