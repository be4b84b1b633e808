package kd.ebg.aqap.mservice.boot;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;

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
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AqapApplication.class);
        DispatchServiceHelper.setApplicationContext(context);
        return context;
    }

    public static void main(String[] args) {
        start();
    }
}
