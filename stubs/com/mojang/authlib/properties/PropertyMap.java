// Stand-in for the host: Mojang authlib's PropertyMap (one value per property name here).
package com.mojang.authlib.properties;

import java.util.LinkedHashMap;

public final class PropertyMap extends LinkedHashMap<String, Property> {
}
