// Stand-in for the host: Fabric Loader's class loader (defines the game, Fabric and mod classes after the Mixin transformer).
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;
    private final Set<String> mixinPackages; // each ends with '.'

    TransformingClassLoader(IMixinTransformer transformer, Set<String> mixinPackages) {
        super("standin", ClassLoader.getSystemClassLoader());
        this.transformer = transformer;
        this.mixinPackages = mixinPackages;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = ownClassFile(name);
                if (url == null) {
                    return super.loadClass(name, resolve); // JDK, jars, this package, mixin classes: the parent
                }
                c = define(name, url);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** The class file's URL if this loader defines the class: it lies in a directory on the class path. */
    private URL ownClassFile(String name) {
        if (name.startsWith("net.fabricmc.loader.impl.") || mixinPackages.stream().anyMatch(name::startsWith)) {
            return null;
        }
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        // Only class files in directories are defined here; classes in jars go to the parent,
        // unlike Fabric Loader, which defines game and mod jars too.
        return url != null && url.getProtocol().equals("file") ? url : null;
    }

    private Class<?> define(String name, URL url) throws ClassNotFoundException {
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        bytes = transformer.transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }
}
