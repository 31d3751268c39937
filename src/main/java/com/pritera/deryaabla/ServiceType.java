package com.pritera.deryaabla;

/**
 * The mobile services a device offers: Google's (Play services), or Huawei's on devices without
 * them. Google sign-in and Play billing need the first.
 */
public enum ServiceType {
    GOOGLE_SERVICES,
    HUAWEI_SERVICES
}
