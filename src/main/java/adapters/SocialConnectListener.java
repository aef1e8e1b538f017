/*
 * Callbacks reporting a social login as cancelled, connected with user details, or failed with a
 * message.
 */
package adapters;

import methods.UserLoginDetails;

public interface SocialConnectListener {
    public void onCancelled(int action, String selector);

    public void onUserConnected(int action, UserLoginDetails userDetails);

    public void onConnectionError(int action, String message);
}
