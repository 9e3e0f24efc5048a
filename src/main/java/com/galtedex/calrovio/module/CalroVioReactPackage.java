/*
 * Registers the app's native code with React Native: createNativeModules supplies RNFloatModule
 * and UMAnalyticsModule, both built on the given context, and createViewManagers supplies the
 * RNImageView and ImageTest view managers.
 */
package com.galtedex.calrovio.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class CalroVioReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNFloatModule(reactContext));
        modules.add(new UMAnalyticsModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        // JavaScript finds each manager by the string its getName returns, not by class name.
        managers.add(new RNImageViewManager());
        managers.add(new ImageTest());
        return managers;
    }

}
