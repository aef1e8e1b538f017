// Stand-in for the Facebook SDK's callback manager, which is a sign-in service and is not rebuilt
// here: the handle a login callback is registered with.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
