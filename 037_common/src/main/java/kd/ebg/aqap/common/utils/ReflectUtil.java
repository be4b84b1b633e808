/*
 * Finds classes on the classpath under package prefixes and filters them by an annotation or by
 * implementing an interface. The public lookups pick a prefix, with an empty one falling back to
 * "kd.ebg.aqap". They then call getAllClassByPath, which turns the prefix into a resource path,
 * opens each jar found through the context class loader and passes it to getClassNameByJar to load
 * its class entries. Results are cached per prefix in a static map behind a synchronized method,
 * so each prefix is scanned once. Failures are swallowed and give null or shorter lists.
 */
package kd.ebg.aqap.common.utils;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kd.ebg.egf.common.utils.string.StringUtils;

public class ReflectUtil {

    /**
     * Keyed by the prefix passed to getAllClassByPath; each value lists the classes loaded from
     * every jar holding that package.
     */
    private static Map<String, List<Class>> classCache = new HashMap<String, List<Class>>(16);

    private static String packageName = "kd.ebg.aqap";

    /**
     * Prefixes scanned by the one-argument getTypesAnnotatedWith; getSubTypesOf without a package
     * uses only packageName.
     */
    private static List<String> packageScans = Lists.newArrayList("kd.ebg.aqap.common",
            "kd.ebg.aqap.business",
            "kd.ebg.aqap.mservice",
            "kd.ebg.aqap.formplugin",
            "kd.ebg.aqap.proxy");


    /**
     * Resolves the class again by name through this class's loader and calls its no-argument
     * constructor; any failure yields null.
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            return (T) Class.forName(clazz.getName()).newInstance();
        } catch (Exception e) {
        }
        return null;
    }

    public static <T> T newInstance(String clazz) {
        try {
            return (T) Class.forName(clazz).newInstance();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 反射获取包下类的方法
     */
    public static Set<Class<?>> getTypesAnnotatedWith(Class clazz) {
        // A set, because different prefixes can reach the same jar and so return the same classes.
        Set<Class<?>> classSet = new HashSet<>(16);
        for (String packageScan : packageScans) {
            classSet.addAll(getTypesAnnotatedWith(clazz, packageScan));
        }
        return classSet;
    }


    public static Set<Class<?>> getTypesAnnotatedWith(Class clazz, String packageScan) {
        Set<Class<?>> classSet = new HashSet<>(16);
        if (StringUtils.isEmpty(packageScan)) {
            packageScan = packageName;
        }
        List<Class> allClass = getAllClassByPath(packageScan);
        for (Class c : allClass) {
            if (c.getAnnotation(clazz) != null) {
                classSet.add(c);
            }
        }
        return classSet;
    }


    public static Set<Class<?>> getSubTypesOf(Class clazz) {
        return getSubTypesOf(clazz, packageName);
    }

    public static Set<Class<?>> getSubTypesOf(Class clazz, String packageScan) {
        Set<Class<?>> classSet = new HashSet<>(16);
        // Non-interface types always give an empty set.
        if (clazz.isInterface()) {
            if (StringUtils.isEmpty(packageScan)) {
                packageScan = packageName;
            }
            List<Class> allClass = getAllClassByPath(packageScan);
            for (int i = 0; i < allClass.size(); i++) {
                // Modifier.isAbstract is also true for interfaces, so sub-interfaces and abstract
                // classes are both left out and only concrete implementations are kept.
                if (!Modifier.isAbstract(allClass.get(i).getModifiers()))
                    if (clazz.isAssignableFrom(allClass.get(i))) {
                        if (!clazz.equals(allClass.get(i))) {
                            classSet.add(allClass.get(i));
                        }
                    }
            }
        }
        return classSet;
    }


    /**
     * 通过包名获取包下的所有类
     */
    private static synchronized List<Class> getAllClassByPath(String packageName) {
        if (classCache.containsKey(packageName)) {
            return classCache.get(packageName);
        } else {
            List<Class> allClassList = new ArrayList<>(16);
            // The list is cached before it is filled, and the method is synchronized, so other
            // threads wait for the scan; whatever it collects, even nothing after an IOException,
            // is what later calls for this prefix receive.
            classCache.put(packageName, allClassList);
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // For example "kd.ebg.aqap.common" becomes "kd/ebg/aqap/common", and getResources
            // returns one URL per classpath root holding that directory.
            String path = packageName.replaceAll("\\.", "\\/");
            try {
                Enumeration<URL> enumeration = classLoader.getResources(path);
                while (enumeration.hasMoreElements()) {
                    URL url = enumeration.nextElement();
                    String type = url.getProtocol();
                    // Only jar URLs are read; other protocols, such as plain directories, add
                    // nothing.
                    if ("jar".equalsIgnoreCase(type)) {
                        try {
                            JarURLConnection jarURLConnection = (JarURLConnection) url.openConnection();
                            JarFile jarFile = jarURLConnection.getJarFile();
                            // Every class in the jar is loaded, not just those under the requested
                            // package.
                            allClassList.addAll(getClassNameByJar(jarFile));
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (IOException e) {
            }
            return allClassList;
        }
    }

    /**
     * 从jar中得到所有class
     */
    public static List<Class> getClassNameByJar(JarFile jarFile) {
        List<Class> classNames = new ArrayList<>(16);
        Enumeration entrys = jarFile.entries();
        while (entrys.hasMoreElements()) {
            JarEntry jarEntry = (JarEntry) entrys.nextElement();
            String entryName = jarEntry.getName();
            if (entryName.endsWith(".class")) {
                // For example "kd/ebg/aqap/common/utils/ReflectUtil.class" becomes
                // "kd.ebg.aqap.common.utils.ReflectUtil".
                String className = entryName.replace("/", ".");
                className = className.substring(0, className.lastIndexOf(".class"));
                try {
                    // Passing false loads the class without running its static initializers; a
                    // class whose loading throws an Exception is skipped.
                    classNames.add(Class.forName(className, false, Thread.currentThread().getContextClassLoader()));
                } catch (Exception e) {
                }
            }
        }
        return classNames;
    }

}
