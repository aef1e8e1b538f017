/*
 * Plain holder for one user: id, nickname, email, pass, phone, country, operator id and name, and
 * the IDRegistatoin and IDAndroid strings. It is filled by setters after the empty constructor and
 * read back by matching getters, with no checks or conversion.
 */
package methods;

public class Data_User {

    /**
     * Package-private, unlike the other fields, so code in the methods package can also set it
     * directly.
     */
    int id;
    /**
     * Each string field stays null and each int 0 until its setter runs.
     */
    private String nickname;
    private String email;
    private String pass;
    private String phone;
    private String country;
    /**
     * opID and opName are set separately, and nothing here keeps the name in step with the id.
     */
    private int opID;
    private String opName;
    private String IDRegistatoin;
    private String IDAndroid;

    public Data_User() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOpID(int opID) {
        this.opID = opID;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setIDRegistatoin(String IDRegistatoin) {
        this.IDRegistatoin = IDRegistatoin;
    }

    public void setIDAndroid(String IDAndroid) {
        this.IDAndroid = IDAndroid;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getPass() {
        return pass;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public int getOpID() {
        return opID;
    }

    public String getOpName() {
        return opName;
    }

    public String getIDRegistatoin() {
        return IDRegistatoin;
    }

    public String getIDAndroid() {
        return IDAndroid;
    }
}
