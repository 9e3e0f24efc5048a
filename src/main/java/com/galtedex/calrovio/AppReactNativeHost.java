/*
 * Configures the React Native runtime for the app: the JS bundle path comes from CodePush,
 * developer support is off, and the entry module is "index". The package list starts from the
 * autolinked PackageList and appends the app's own package, Lottie, WeChat and a CodePush instance
 * built from the enclosing MainApplication.
 */
package com.galtedex.calrovio;

import android.app.Application;

import com.airbnb.android.react.lottie.LottiePackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.theweflex.react.WeChatPackage;
import com.galtedex.calrovio.module.CalroVioReactPackage;

import java.util.List;

class AppReactNativeHost extends ReactNativeHost {
    final MainApplication application;

    AppReactNativeHost(MainApplication application, Application context) {
        super(context);
        this.application = application;
    }

    @Override
    protected String getJSBundleFile() {
        return CodePush.getJSBundleFile();
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new PackageList(this).getPackages();
        packages.add(new CalroVioReactPackage());
        packages.add(new LottiePackage());
        packages.add(new WeChatPackage());
        // CodePush takes the deployment key from string resources, the application as context,
        // debug mode off, and a custom server URL.
        packages.add(new CodePush(application.getResources().getString(R.string.CodePushDeploymentKey), application, false, "https://203.0.113.10:3000"));
        return packages;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }
}
