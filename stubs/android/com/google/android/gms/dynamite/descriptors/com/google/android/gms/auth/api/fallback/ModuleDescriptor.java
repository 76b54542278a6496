// Stand-in for Google's fallback sign-in module (for devices without Google Play services, no public
// artifact): its descriptor, by which the auth library finds the module in the app
// (DynamiteModule.getLocalVersion) and sends its sign-in intent to the module's screen
// (app.google.GoogleSignInActivity) instead of Google Play services.
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.auth.api.fallback;

public class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.auth.api.fallback";
    public static final int MODULE_VERSION = 1;
}
