// Stand-in (stubs/) of authlib's profile property map (several values per name).
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String name, Property property) {
        return map.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }

    public Collection<Property> get(String name) {
        // Missing names give an immutable empty list, unlike authlib's writable view.
        return map.getOrDefault(name, List.of());
    }

    public void putAll(PropertyMap other) {
        other.map.forEach((k, v) -> v.forEach(p -> put(k, p)));
    }
}
