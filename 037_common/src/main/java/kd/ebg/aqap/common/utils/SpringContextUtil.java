/*
 * Hands out beans from a Spring ApplicationContext kept in a static field, which Spring sets when
 * it constructs this component; while that field is null every lookup goes to BeanFactory instead.
 */
package kd.ebg.aqap.common.utils;

import kd.ebg.egf.common.exception.EBServiceException;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class SpringContextUtil {

    private static ApplicationContext applicationContext;

    /**
     * Each construction replaces the shared context, so the last instance built is the one used.
     */
    public SpringContextUtil(ApplicationContext context) {
        applicationContext = context;
    }


    public static <T> T getBean(String beanName) {
        if (applicationContext != null) {
            return (T) applicationContext.getBean(beanName);
        } else {
            return BeanFactory.getBean(beanName);
        }
    }


    public static <T> T getBean(String beanName, Class<T> requiredType) {
        if (applicationContext != null) {
            return applicationContext.getBean(beanName, requiredType);
        } else {
            return requiredType.cast(BeanFactory.getBean(beanName));
        }
    }

    public static <T> T getBean(Class<T> requiredType) {
        if (applicationContext != null) {
            return applicationContext.getBean(requiredType);
        } else {
            // In the fallback, a null result for a type whose name starts with "kd.ebg.egf"
            // triggers BeanFactory.initBean, and an EBServiceException from it yields null.
            T t = BeanFactory.getBean(requiredType);
            if (t == null && requiredType.getName().startsWith("kd.ebg.egf")) {
                try {
                    t = BeanFactory.initBean(requiredType);
                } catch (EBServiceException e) {
                    return null;
                }
            }
            return t;

        }
    }


}
