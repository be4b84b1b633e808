package kd.ebg.aqap.mservice.boot;

import java.lang.reflect.Field;
import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.utils.BeanFactory;
import kd.ebg.aqap.mservice.boot.configuration.FrameworkInfoConfiguration;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.PropertySource;

/**
 * The gateway's start: scans the gateway and framework beans, registers every bank plug-in's
 * collector found on the class path, and lets BankBundleManager load all banks.
 */
@Configuration
@ComponentScan(basePackages = {"kd.ebg.aqap", "kd.ebg.egf"},
        includeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = BankMetaDataCollector.class))
@PropertySource(value = "classpath:aqap.properties", encoding = "UTF-8")
public class AqapApplication {

    public static AnnotationConfigApplicationContext start() {
        // This constructor registers the class and refreshes the context, so all scanned beans
        // exist when it returns. The scan keeps Spring's default component filters and also picks
        // up every class assignable to BankMetaDataCollector, annotated or not.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AqapApplication.class);
        DispatchServiceHelper.setApplicationContext(context);
        // getBean throws if FrameworkInfoConfiguration is not a bean of this context, which aborts
        // start.
        seedBeanFactory(FrameworkInfoConfiguration.class, context.getBean(FrameworkInfoConfiguration.class));
        return context;
    }

    /** Puts the started bean into 037's BeanFactory, where the admin screens' InfoService looks it up. */
    @SuppressWarnings("unchecked")
    private static void seedBeanFactory(Class<?> type, Object bean) {
        try {
            // Looked up by name, so renaming BeanFactory's field makes start fail with
            // IllegalStateException. The field must be static, since it is read with get(null).
            Field container = BeanFactory.class.getDeclaredField("container");
            // Needed because the field is private. Without it, get throws IllegalAccessException.
            container.setAccessible(true);
            ((Map<String, Object>) container.get(null)).put(type.getName(), bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        start();
    }
}
