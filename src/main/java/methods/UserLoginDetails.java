package methods;

public class UserLoginDetails {

}
