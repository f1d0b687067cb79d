// Stand-in for Google's Firebase instance-id SDK (the real one only talks to Google's servers): the answer
// of FirebaseInstanceId.getInstanceId(), carrying this device's push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
