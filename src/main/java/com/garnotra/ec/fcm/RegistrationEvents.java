/*
 * Lazily created single instance that gives the local-broadcast action names for push-registration
 * stages.
 */
package com.garnotra.ec.fcm;

import com.garnotra.ec.utils.AppUtils;

public final class RegistrationEvents {
  private static RegistrationEvents instance;

  public static RegistrationEvents getInstance() {
    if (instance == null) {
      // Creation locks on AppUtils.class, not on this class.
      synchronized (AppUtils.class) { instance = new RegistrationEvents(); }
    }
    return instance;
  }

  public String getRegistrationReady() {
    return "registrationReady";
  }

  public String getRegistrationComplete() {
    return "registrationComplete";
  }

  public String getRegistrationGenerating() {
    return "registrationGenerating";
  }
}
