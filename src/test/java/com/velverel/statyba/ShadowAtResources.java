package com.velverel.statyba;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A device strips the leading "@" of getIdentifier("@drawable/x", null, pkg); Robolectric's port of
 * the resource tables does not, and answers 0. This strips it and hands on to Robolectric's lookup.
 */
@Implements(Resources.class)
public class ShadowAtResources extends ShadowResources {

    @RealObject private Resources realResources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        if (name.startsWith("@")) name = name.substring(1);
        return reflector(ResourcesDirect.class, realResources).getIdentifier(name, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesDirect {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
