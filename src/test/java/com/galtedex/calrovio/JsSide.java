package com.galtedex.calrovio;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The example that plays the JS side: starts the app, then calls native methods by name with the
 * arguments given in -Djs='[["method", arg, ...], ["Module.method", ...]]' (RNFloatModule when no module
 * is named), as React Native does, and prints each promise's value and each event emitted to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class JsSide {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager = activity.getReactInstanceManager();
        List<Map.Entry<String, Object>> events = manager.getCurrentReactContext().emittedEvents;
        String calls = System.getProperty("js", "[[\"getSdkInt\"], [\"getConstants\"]]");
        for (JsonElement element : JsonParser.parseString(calls).getAsJsonArray()) {
            JsonArray call = element.getAsJsonArray();
            String[] name = call.get(0).getAsString().split("\\.");
            NativeModule module = module(manager, name.length > 1 ? name[0] : "RNFloatModule");
            Object[] value = new Object[1];
            Object returned = invoke(module, name[name.length - 1], call, v -> value[0] = v == null ? "null" : v);
            for (int i = 0; i < 250 && value[0] == null && returned == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            System.out.println(call + " -> " + (returned != null ? returned : value[0]));
            for (Map.Entry<String, Object> event : events) {
                System.out.println("   event " + event.getKey() + ": " + event.getValue());
            }
            events.clear();
        }
    }

    public static NativeModule module(ReactInstanceManager manager, String name) {
        for (NativeModule module : manager.getNativeModules()) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new IllegalArgumentException("no native module " + name);
    }

    static Object invoke(NativeModule module, String name, JsonArray call, Promise promise) throws Exception {
        if (name.equals("getConstants")) {
            return module.getClass().getMethod(name).invoke(module);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == Promise.class ? promise : argument(types[i], call.get(i + 1));
                }
                method.invoke(module, args);
                ShadowLooper.idleMainLooper();
                return types.length > 0 && types[types.length - 1] == Promise.class ? null : "(no promise)";
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + name + " in " + module.getName());
    }

    static Object argument(Class<?> type, JsonElement value) {
        if (value.isJsonNull()) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return value.getAsInt();
        } else if (type == boolean.class) {
            return value.getAsBoolean();
        } else if (type == double.class) {
            return value.getAsDouble();
        }
        return value.getAsString();
    }
}
