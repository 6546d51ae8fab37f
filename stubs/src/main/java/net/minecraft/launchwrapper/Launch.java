// Stand-in for LaunchWrapper's Launch: builds a LaunchClassLoader over the class path, runs the --tweakClass tweakers
// (the real Mixin's MixinTweaker) and starts their launch target. Not the real LaunchWrapper.
package net.minecraft.launchwrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Paths;
import java.util.*;

public class Launch {
    public static LaunchClassLoader classLoader;
    public static Map<String, Object> blackboard = new HashMap<>();

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>();
        List<String> tweakClasses = new ArrayList<>();
        File gameDir = new File(".");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--tweakClass") && i + 1 < args.length) tweakClasses.add(args[++i]);
            else if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = new File(args[++i]);
            else rest.add(args[i]);
        }
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(Paths.get(entry).toUri().toURL());
        }
        classLoader = new LaunchClassLoader(urls.toArray(new URL[0]));
        blackboard.put("TweakClasses", tweakClasses);
        blackboard.put("Tweaks", new ArrayList<ITweaker>());
        Thread.currentThread().setContextClassLoader(classLoader);

        String target = "net.minecraft.client.main.Main";
        List<String> launchArgs = new ArrayList<>(rest);
        for (String name : tweakClasses) {
            classLoader.addClassLoaderExclusion(name.substring(0, name.lastIndexOf('.')));
            ITweaker tweaker = (ITweaker) Class.forName(name, true, classLoader).getDeclaredConstructor().newInstance();
            tweaker.acceptOptions(new ArrayList<>(rest), gameDir, null, "1.8.9");
            tweaker.injectIntoClassLoader(classLoader);
            if (tweaker.getLaunchTarget() != null) target = tweaker.getLaunchTarget();
            launchArgs.addAll(Arrays.asList(tweaker.getLaunchArguments()));
        }
        launchArgs.add(0, gameDir.getPath());
        launchArgs.add(0, "--gameDir");
        Method main = Class.forName(target, false, classLoader).getMethod("main", String[].class);
        main.invoke(null, (Object) launchArgs.toArray(new String[0]));
    }
}
