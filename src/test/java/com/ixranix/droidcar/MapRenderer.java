package com.ixranix.droidcar;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.internal.maps.zzt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test code: stands in for Google's map renderer, which lives in Play services and can't run on the test host.
 * It answers the GoogleMap calls a screen makes, keeps the markers it adds and the listeners it sets, and lets a
 * test tap a marker as the renderer would (info window: getInfoWindow, then getInfoContents).
 */
public final class MapRenderer implements InvocationHandler {
    public final List<MarkerOptions> markers = new ArrayList<>();
    private final Map<String, Object> listeners = new HashMap<>();
    public final GoogleMap map = new GoogleMap(proxy(IGoogleMapDelegate.class, this));

    public MapRenderer() {
        InvocationHandler none = (p, m, a) -> answer(m.getReturnType());
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, none));
        BitmapDescriptorFactory.zza(proxy(zze.class, none));
    }

    @Override
    public Object invoke(Object p, Method m, Object[] args) {
        if (m.getName().equals("addMarker")) {
            MarkerOptions o = (MarkerOptions) args[0];
            markers.add(o);
            return marker(o);
        }
        if (m.getName().equals("clear")) markers.clear();
        if (m.getName().startsWith("set") && args != null && args.length == 1) listeners.put(m.getName(), args[0]);
        return answer(m.getReturnType());
    }

    /** The renderer's tap on the i-th marker: it shows that marker's info window. */
    public void tapMarker(int i) throws Exception {
        GoogleMap.InfoWindowAdapter a = listener("setInfoWindowAdapter", GoogleMap.InfoWindowAdapter.class);
        Marker mk = new Marker(marker(markers.get(i)));
        if (a.getInfoWindow(mk) == null) a.getInfoContents(mk);
    }

    private static zzt marker(MarkerOptions o) {
        return proxy(zzt.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getSnippet": return o.getSnippet();
                case "getTitle": return o.getTitle();
                case "getPosition": return o.getPosition();
                case "setTitle": o.title((String) a[0]); return null;
                case "setSnippet": o.snippet((String) a[0]); return null;
                default: return answer(m.getReturnType());
            }
        });
    }

    /** The screen's own listener, taken out of the wrapper GoogleMap handed to the renderer. */
    private <T> T listener(String setter, Class<T> type) throws Exception {
        Object wrapper = listeners.get(setter);
        for (Field f : wrapper.getClass().getDeclaredFields()) {
            if (type.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return type.cast(f.get(wrapper));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " set");
    }

    private static Object answer(Class<?> t) {
        if (t.isInterface()) return proxy(t, (p, m, a) -> answer(m.getReturnType()));
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h);
    }
}
