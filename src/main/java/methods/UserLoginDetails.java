package methods;

/**
 * The identity a social provider hands back on sign-in: the provider's user id, the display name
 * and the e-mail.
 */
public class UserLoginDetails {

    private String id;
    private String name;
    private String email;

    /**
     * All three fields start null, and each may stay null if its setter is never called.
     */
    public UserLoginDetails() {

    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
