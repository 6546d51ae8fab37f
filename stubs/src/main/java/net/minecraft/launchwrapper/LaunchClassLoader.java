// Stand-in for LaunchWrapper's LaunchClassLoader: loads the game and mod classes itself and runs each class's bytes
// through the registered transformers (the real Mixin registers its transformer here). Not the real LaunchWrapper.
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class LaunchClassLoader extends URLClassLoader {
    private final List<URL> sources;
    private final List<IClassTransformer> transformers = new ArrayList<>();
    private final Map<String, Class<?>> cachedClasses = new ConcurrentHashMap<>();
    private final Set<String> invalidClasses = new HashSet<>();
    private final Set<String> classLoaderExceptions = new HashSet<>();
    private final Set<String> transformerExceptions = new HashSet<>();

    public LaunchClassLoader(URL[] sources) {
        super(sources, null);
        this.sources = new ArrayList<>(Arrays.asList(sources));
        for (String p : new String[]{"java.", "javax.", "sun.", "jdk.", "org.lwjgl.", "org.apache.logging.", "net.minecraft.launchwrapper.", "org.objectweb.asm.", "org.junit.", "org.opentest4j."}) {
            addClassLoaderExclusion(p);
        }
    }

    public void registerTransformer(String transformerClassName) {
        try {
            // Unlike LaunchWrapper, which logs the error and goes on, a failing transformer stops
            // start-up here, and a transformer that renames classes is not set aside for renaming.
            transformers.add((IClassTransformer) loadClass(transformerClassName).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            throw new RuntimeException("Could not register transformer " + transformerClassName, e);
        }
    }

    public List<IClassTransformer> getTransformers() {
        return Collections.unmodifiableList(transformers);
    }

    public List<URL> getSources() {
        return sources;
    }

    public void addClassLoaderExclusion(String prefix) {
        classLoaderExceptions.add(prefix);
    }

    public void addTransformerExclusion(String prefix) {
        transformerExceptions.add(prefix);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : classLoaderExceptions) {
            if (name.startsWith(prefix)) return Launch.class.getClassLoader().loadClass(name);
        }
        return super.loadClass(name, resolve);
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> cached = cachedClasses.get(name);
        if (cached != null) return cached;
        if (invalidClasses.contains(name)) throw new ClassNotFoundException(name);
        try {
            byte[] bytes = getClassBytes(name);
            boolean transform = transformerExceptions.stream().noneMatch(name::startsWith);
            if (transform) {
                // The transformed name always equals the name here, since no IClassNameTransformer
                // is consulted, unlike LaunchWrapper.
                for (IClassTransformer t : transformers) bytes = t.transform(name, name, bytes);
            }
            if (bytes == null) throw new ClassNotFoundException(name);
            Class<?> c = defineClass(name, bytes, 0, bytes.length);
            cachedClasses.put(name, c);
            return c;
        } catch (IOException | RuntimeException | LinkageError e) {
            invalidClasses.add(name);
            throw new ClassNotFoundException(name, e);
        }
    }

    public byte[] getClassBytes(String name) throws IOException {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }
}
