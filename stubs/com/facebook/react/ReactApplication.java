// Stand-in for React Native's ReactApplication (the RN runtime needs native libraries that load only on Android).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
