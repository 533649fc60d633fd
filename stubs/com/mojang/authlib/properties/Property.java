// Stand-in for the host: Mojang authlib's Property (a named, optionally signed value).
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
    @Override
    public String toString() {
        return name + (signature == null || signature.isEmpty() ? " (unsigned)" : " (signed)");
    }
}
