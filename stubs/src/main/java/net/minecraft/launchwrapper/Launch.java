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
        new Launch().launch(args);
    }

    /** Mixin checks that the tweakers are made from here (Launch.launch). A tweaker may queue more tweak classes; they run in later rounds. */
    private void launch(String[] args) throws Exception {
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
        List<ITweaker> tweaks = new ArrayList<>();
        // Unlike LaunchWrapper, no "ArgumentList" entry is put on the blackboard.
        blackboard.put("TweakClasses", tweakClasses);
        blackboard.put("Tweaks", tweaks);
        Thread.currentThread().setContextClassLoader(classLoader);

        Set<String> seen = new HashSet<>();
        List<ITweaker> all = new ArrayList<>();
        while (!tweakClasses.isEmpty()) {
            List<ITweaker> round = new ArrayList<>();
            for (String name : new ArrayList<>(tweakClasses)) {
                tweakClasses.remove(name);
                if (!seen.add(name)) continue;
                classLoader.addClassLoaderExclusion(name.substring(0, name.lastIndexOf('.')));
                ITweaker tweaker = (ITweaker) Class.forName(name, true, classLoader).getDeclaredConstructor().newInstance();
                tweaks.add(tweaker);
                round.add(tweaker);
            }
            for (ITweaker tweaker : round) {
                // Unlike LaunchWrapper, the assets directory is always null and the profile always
                // "1.8.9"; any --version or --assetsDir stays among the plain arguments.
                tweaker.acceptOptions(new ArrayList<>(rest), gameDir, null, "1.8.9");
                tweaker.injectIntoClassLoader(classLoader);
                all.add(tweaker);
            }
        }
        List<String> launchArgs = new ArrayList<>(rest);
        for (ITweaker tweaker : all) launchArgs.addAll(Arrays.asList(tweaker.getLaunchArguments()));
        String target = all.isEmpty() ? "net.minecraft.client.main.Main" : all.get(0).getLaunchTarget();
        launchArgs.add(0, gameDir.getPath());
        launchArgs.add(0, "--gameDir");
        Method main = Class.forName(target, false, classLoader).getMethod("main", String[].class);
        main.invoke(null, (Object) launchArgs.toArray(new String[0]));
    }
}
