package kd.ebg.aqap.mservice.boot.configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.framework.info.FrameworkInfoContributor;
import kd.ebg.aqap.common.framework.info.Info;

import org.springframework.context.annotation.Configuration;

/**
 * Keeps the framework info (banks, bank versions, business metas, property configs, bank logins,
 * jobs) in memory as one JSON text under "eb_frameworkInfos", for the admin screens.
 */
@Configuration
public class FrameworkInfoConfiguration {
    public static final String FRAMEWORK_INFOS = "eb_frameworkInfos";

    private final FrameworkInfoContributor frameworkInfoContributor;

    /**
     * Volatile so callers of getFrameworkInfoMap, which takes no lock, see the latest map once it
     * is assigned. Only the synchronized frameworkInfoToMap writes this field.
     */
    private volatile Map<String, String> frameworkInfoMap;

    public FrameworkInfoConfiguration(FrameworkInfoContributor frameworkInfoContributor) {
        this.frameworkInfoContributor = frameworkInfoContributor;
    }

    /**
     * The map built last by frameworkInfoToMap, or null before the first build.
     */
    public Map<String, String> getFrameworkInfoMap() {
        return frameworkInfoMap;
    }

    /**
     * Collects the framework info, keeps it and returns it.
     */
    public synchronized Map<String, String> frameworkInfoToMap() {
        Info.Builder builder = new Info.Builder();
        frameworkInfoContributor.contribute(builder);
        Map<String, String> map = new HashMap<>(2);
        // The same version and login objects appear under several keys; each is written out in full.
        map.put(FRAMEWORK_INFOS, JSON.toJSONString(builder.build().getDetails(),
                SerializerFeature.DisableCircularReferenceDetect));
        // The map is filled before it is assigned, so a reader never sees a half-filled map. Each
        // rebuild replaces the previous map rather than changing it.
        frameworkInfoMap = map;
        return map;
    }
}
