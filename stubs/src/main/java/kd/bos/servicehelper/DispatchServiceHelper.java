/* Stand-in for the host platform (kd.bos): calls a service of an app. The service is the bean registered under
 * the service name in the running Spring context, whose method is invoked by name. The program's start hands
 * the context in with setApplicationContext (037_common's SpringContextUtil sits above this module, so it
 * cannot be reused here). */
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.context.ApplicationContext;

import kd.bos.exception.KDException;

public class DispatchServiceHelper {

    private static volatile ApplicationContext context;

    public static void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        if (context == null) {
            throw new KDException("no service context set: " + cloudId + "/" + appId + "/" + serviceName);
        }
        Object bean = context.getBean(serviceName);
        Object[] params = args == null ? new Object[0] : args;
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(methodName) && accepts(m.getParameterTypes(), params)) {
                try {
                    return m.invoke(bean, params);
                } catch (InvocationTargetException e) {
                    Throwable t = e.getTargetException();
                    throw t instanceof RuntimeException ? (RuntimeException) t : new KDException(t);
                } catch (IllegalAccessException e) {
                    throw new KDException(e);
                }
            }
        }
        throw new KDException("no method " + methodName + " on service " + serviceName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
