// Stand-in for the Facebook SDK's callback manager, which is a sign-in service and is not rebuilt
// here: the handle a login callback is registered with. The stand-in's login answers its callback
// directly, so an activity result has nothing left to deliver.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, where the SDK's manager reports whether a registered callback
                    // took the result.
                    return false;
                }
            };
        }
    }
}
