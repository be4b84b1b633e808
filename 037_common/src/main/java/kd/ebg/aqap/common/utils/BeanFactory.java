/*
 * A small reflection-based bean container. It scans for Spring's @Component, @Service and
 * @Configuration classes, builds one shared instance per class name, and wires constructor
 * parameters and fields from @Autowired, @Value and list-of-subtype rules. All instances live in a
 * static map keyed by fully qualified class name, which every caller shares. init must run before
 * getBean finds scanned classes: it first caches classes and runs their @Bean methods, then
 * constructs each cached class not yet stored. Types under kd.ebg.egf are created directly through
 * initBean without being scanned.
 */
package kd.ebg.aqap.common.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.PropertiesUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;

/**
 * 功能说明:Bean工厂
 */

public class BeanFactory {

    EBGLogger logger = EBGLogger.getInstance().getLogger(BeanFactory.class);
    /**
     * EGF 包名前缀
     */
    final static String PREFIX_EGF = "kd.ebg.egf";

    /**
     * Bean实例容器
     * key 类名
     * value Bean实例
     */
    private static Map<String, Object> container = new HashMap<>(16);
    /**
     * 类缓存
     * key 类名
     * value 类
     */
    private static Map<String, Class> classCache = new HashMap<>(16);

    /**
     * Created eagerly. The bean and class maps are static, so this object carries no state of its
     * own apart from its logger.
     */
    private static BeanFactory instance = new BeanFactory();

    public static synchronized BeanFactory getInstance() {
        return instance;
    }

    /**
     * Bean容器初始化
     * 1、缓存Bean类
     * 2、通过构造函数、属性赋值来管理每一个类的依赖关系
     * 3、 缓存每一个类的实例
     */
    public void init() {
        // 获取Component Bean类
        Set<Class<?>> componentClassSet = ReflectUtil.getTypesAnnotatedWith(Component.class);
        // Classes are cached in three passes, and @Bean methods run during each pass. Any
        // construction they trigger can resolve only classes cached earlier in that pass or in an
        // earlier pass.
        intClassCache(componentClassSet);
        // 获取Service Bean类
        Set<Class<?>> serviceClassSet = ReflectUtil.getTypesAnnotatedWith(Service.class);
        intClassCache(serviceClassSet);
        // 获取Configuration Bean类
        Set<Class<?>> configClassSet = ReflectUtil.getTypesAnnotatedWith(Configuration.class);
        intClassCache(configClassSet);
        //构建单个类的实例，通过@Value @Autowired 实现类的Bean实例构建
        for (Map.Entry<String, Class> entry : classCache.entrySet()) {
            try {
                String clazzName = entry.getKey();
                // The Quartz scheduler factory class is matched by name, ignoring case, and is
                // never instantiated by this loop.
                if (clazzName.equalsIgnoreCase("org.springframework.scheduling.quartz.SchedulerFactoryBean")) {
                    continue;
                }
                // Classes already built, either by a @Bean method or as a dependency of an earlier
                // class in this loop, are skipped.
                if (!container.containsKey(clazzName)) {
                    container.put(clazzName, construct(entry.getValue()));
                }
            } catch (Throwable t) {
                // Failures are logged per class, so one broken bean does not stop the rest; the
                // failing class is simply left out of the container.
                logger.error("Bean初始化出现异常:", t);
            }
        }
    }


    /**
     * 初始化Bean类缓存
     *
     * @param classSet Bean类集合
     */
    private void intClassCache(Set<Class<?>> classSet) {
        // Each class is cached under its name first. Then every declared @Bean method is invoked
        // on an instance of that class, and its result is stored under the name of the method's
        // return type.
        for (Class c : classSet) {
            //填入类缓存
            classCache.put(c.getName(), c);
            Method[] methods = c.getDeclaredMethods();
            for (Method method : methods) {
                if (method.isAnnotationPresent(Bean.class)) {
                    Parameter[] parameters = method.getParameters();
                    Object[] objs = new Object[parameters.length];
                    // Only @Value parameters are filled; any other @Bean method parameter is
                    // passed as null. A missing property throws from requireNonNull here, outside
                    // the try below, so the exception propagates out of init.
                    for (int i = 0; i < parameters.length; i++) {
                        //处理属性字段
                        if (parameters[i].isAnnotationPresent(Value.class)) {
                            Value valueAnnoation = parameters[i].getAnnotation(Value.class);
                            String value = valueAnnoation.value();
                            Object propertiedValue = Objects.requireNonNull(PropertiesUtils.getValue(value, parameters[i].getType()));
                            objs[i] = propertiedValue;
                        }
                    }
                    try {
                        // The declared return type, not the runtime class of the result, becomes
                        // both the class-cache key and the container key. Lookups for @Bean
                        // products must therefore use that declared type.
                        Class clz = method.getReturnType();
                        classCache.put(clz.getName(), clz);
                        // construct(c) reuses the declaring class's stored instance if there is
                        // one. Otherwise it builds a new one, which Autowired also stores because
                        // c is already cached.
                        Object implBean = method.invoke(construct(c), objs);//执行Bean注解注入方法
                        container.put(clz.getName(), implBean);
                    } catch (Throwable t) {
                        logger.error("Bean类缓存初始化异常", t);
                    }
                }
            }
        }
    }

    /**
     * 构造实例
     *
     * @param clazz Bean类
     */
    public Object construct(Class clazz) {
        // Returning the stored instance first makes repeated calls for a class name yield the same
        // object.
        if (container.containsKey(clazz.getName())) {
            return container.get(clazz.getName());
        }
        Object bean = null;
        try {
            // Only public constructors are considered, in the order reflection returns them. Each
            // one is invoked and overwrites bean, so the last one's instance is returned. Every
            // instance still passes through Autowired, which stores only the first into the
            // container.
            Constructor<?>[] constructors = clazz.getConstructors();
            for (Constructor constructor : constructors) {
                Parameter[] parameters = constructor.getParameters();
                //处理无参构造函数
                Class<?>[] classTypes = constructor.getParameterTypes();
                //抽象类不实例化
                if (classTypes.length == 0) {
                    // An abstract class is not instantiated through its no-argument constructor;
                    // bean stays null unless another constructor sets it.
                    if (Modifier.isAbstract(clazz.getModifiers())) {
                        continue;
                    }
                    bean = clazz.newInstance();
                    Autowired(bean);
                    continue;
                }
                // Arguments are resolved by parameter type. A parameter that matches none of the
                // branches below stays null.
                Object[] objs = new Object[parameters.length];
                for (int i = 0; i < parameters.length; i++) {
                    //EGF包下的类直接初始化
                    if (parameters[i].getType().getName().startsWith(PREFIX_EGF)) {
                        // initBean stores the instance in the container, so if the type is also
                        // cached, the lookup below hands back that same object.
                        try {
                            objs[i] = initBean(parameters[i].getType());
                        } catch (Throwable t) {
                            throw EBExceiptionUtil.preCheckException(t);
                        }
                    }
                    //处理Bean类参数
                    if (classCache.containsKey(parameters[i].getType().getName())) {
                        // The dependency is built recursively and stored before it is passed in,
                        // so it is shared with every other class that needs the same type.
                        if (!container.containsKey(parameters[i].getType().getName())) {
                            container.put(parameters[i].getType().getName(), construct(parameters[i].getType()));
                        }
                        objs[i] = container.get(parameters[i].getType().getName());
                    } else if (parameters[i].isAnnotationPresent(Value.class)) {//处理通过@Value 注入的参数
                        // The property named by @Value is converted to the parameter type by
                        // PropertiesUtils. A missing value throws NullPointerException, which the
                        // outer catch wraps.
                        Value valueAnnoation = parameters[i].getAnnotation(Value.class);
                        String value = valueAnnoation.value();
                        Object propertiedValue = Objects.requireNonNull(PropertiesUtils.getValue(value, parameters[i].getType()));
                        objs[i] = propertiedValue;
                    } else if (List.class.isAssignableFrom(parameters[i].getType())) {  //处理List类型参数，注入所有非抽象子类实例
                        // A List parameter gets a fresh instance of every non-abstract subtype of
                        // its element type, each made with its no-argument constructor. These
                        // instances are neither taken from nor stored in the container.
                        Parameter param = parameters[i];
                        // A raw List parameter has no type argument, so this cast throws and
                        // construction fails.
                        ParameterizedType pt = (ParameterizedType) param.getParameterizedType();
                        Class clz = (Class) pt.getActualTypeArguments()[0];
                        List<Object> clzList = new ArrayList<>(1);
                        Set<Class<?>> clzImplSet = ReflectUtil.getSubTypesOf(clz);
                        for (Class c : clzImplSet) {
                            if (Modifier.isAbstract(c.getModifiers())) {
                                continue;
                            }
                            clzList.add(c.newInstance());
                        }
                        objs[i] = clzList;
                    }
                }
                bean = constructor.newInstance(objs);
                Autowired(bean);//处理字段注入
            }
        } catch (Throwable t) {
            // Any failure, including one in a nested dependency, is rethrown wrapped; init then
            // logs it for this class.
            throw EBExceiptionUtil.preCheckException("Bean instance has an initial exception", t);
        }
        // The result is null when the class has no public constructor, or only an abstract class's
        // no-argument one.
        return bean;
    }

    /**
     * 属性注入
     *
     * @param bean Bean实例
     */
    public void Autowired(Object bean) {
        //解析Bean字段注解
        Field[] fields = bean.getClass().getDeclaredFields();
        // Only fields declared on the bean's own runtime class are scanned; inherited fields are
        // not injected.
        for (Field field : fields) {
            //处理@Autowired 注入的字段 添加注入方法
            if (field.isAnnotationPresent(Autowired.class)) {
                ReflectionUtils.makeAccessible(field);
                Class<?> fieldClazz = field.getType();
                //注入List类型字段
                if (List.class.isAssignableFrom(fieldClazz)) {
                    // Same rule as for List constructor parameters: fresh instances of
                    // non-abstract subtypes, with no container reuse. A raw List field fails the
                    // cast here.
                    ParameterizedType pt = (ParameterizedType) field.getGenericType();
                    Class clz = (Class) pt.getActualTypeArguments()[0];
                    List<Object> clzList = new ArrayList<>(1);
                    Set<Class<?>> clzImplSet = ReflectUtil.getSubTypesOf(clz);
                    try {
                        for (Class c : clzImplSet) {
                            if (Modifier.isAbstract(c.getModifiers())) {
                                continue;
                            }
                            clzList.add(c.newInstance());
                        }
                        field.set(bean, clzList);
                    } catch (Throwable t) {
                        throw EBExceiptionUtil.preCheckException(t);
                    }
                } else {
                    // A kd.ebg.egf type gets its shared initBean instance. If that type is also
                    // cached, the next block assigns the container entry, which is the same
                    // object. Fields of any other uncached type are left untouched.
                    String clazzName = fieldClazz.getName();
                    //EGF包路径判断
                    if (clazzName.startsWith(PREFIX_EGF)) {
                        try {
                            field.set(bean, initBean(fieldClazz));
                        } catch (Throwable t) {
                            throw EBExceiptionUtil.preCheckException(t);
                        }
                    }
                    //处理注入的Bean字段
                    if (classCache.containsKey(clazzName)) {
                        // Building the field's type here runs construct, which calls Autowired
                        // again for that type's own fields.
                        if (!container.containsKey(clazzName)) {
                            container.put(clazzName, construct(fieldClazz));
                        }
                        try {
                            field.set(bean, container.get(clazzName));
                        } catch (Throwable t) {
                            throw EBExceiptionUtil.preCheckException(t);
                        }
                    }
                }
            } else if (field.isAnnotationPresent(Value.class)) {   //处理通过@Value 注入的字段
                // @Value fields are filled whatever their visibility. A missing property throws
                // NullPointerException before the field is touched.
                Value valueAnnoation = field.getAnnotation(Value.class);
                String value = valueAnnoation.value();
                Object propertiedValue = Objects.requireNonNull(PropertiesUtils.getValue(value, field.getType()));
                ReflectionUtils.makeAccessible(field);
                try {
                    field.set(bean, propertiedValue);
                } catch (Throwable t) {
                    throw EBExceiptionUtil.preCheckException(t);
                }
            }
        }
        //缓存类
        if (classCache.containsKey(bean.getClass().getName())) {
            // The bean is stored only if its runtime class is a cached bean class and no instance
            // is stored yet, so the first finished instance for a name is kept.
            if (!container.containsKey(bean.getClass().getName())) {
                container.put(bean.getClass().getName(), bean);
            }
        }
    }

    /**
     * 初始化Bean 到容器中
     * 若Bean 已初始化，则直接返回;
     * 若Bean未初始化，则初始化实例，并存储到容器中
     */
    public static synchronized <T> T initBean(Class<T> requiredType) {
        // Unlike construct, this uses only the no-argument constructor and performs no field
        // injection. It locks on the class, and failures are wrapped as a service exception.
        if (!container.containsKey(requiredType.getName())) {
            try {
                T t = requiredType.newInstance();
                container.put(requiredType.getName(), t);
                return t;
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(e);
            }
        } else {
            return (T) container.get(requiredType.getName());
        }
    }

    /**
     * 获取实例
     *
     * @param requiredType Bean类型
     */
    public static <T> T getBean(Class<T> requiredType) {
        // Lookup is by fully qualified class name, and a @Bean product is found only through its
        // method's declared return type. Null is returned when nothing is stored, for example
        // before init.
        if (container.containsKey(requiredType.getName())) {
            Object obj = container.get(requiredType.getName());
            return (T) obj;
        }
        return null;
    }

    /**
     * 通过 Bean 名称获取实例
     * 若容器中无此Bean 则返回null
     *
     * @param beanName Bean名称
     */
    public static <T> T getBean(String beanName) {
        // Every container key is a fully qualified class name from getName, so beanName must take
        // that form to be found.
        if (container.containsKey(beanName)) {
            Object obj = container.get(beanName);
            return (T) obj;
        }
        return null;
    }
}
