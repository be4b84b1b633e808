package kd.ebg.aqap.banks.boc.net.service;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The bank's region code (地区码) of a province or city, which same-bank transfers send as the payee
 * bank code. The table is boc_net_province_code.properties beside this class: UTF-8, one
 * "name=code" a line, the name without 省/市/自治区 (e.g. 广东, 深圳); a city that has its own branch
 * gets its own line.
 */
public class BOC_NET_ProvinceCode {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(BOC_NET_ProvinceCode.class);
    /**
     * The table is loaded once, at class initialisation. A missing or unreadable table gives an
     * empty map, so every lookup returns null.
     */
    private static final Map<String, String> CODES = load();

    /**
     * The code of the city when the table has it, else of the province; null when neither is known.
     */
    public static String getprovinceCode(String province, String city) {
        // A blank or unknown city falls back to the province.
        String code = match(city);
        return code != null ? code : match(province);
    }

    private static String match(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        String trimmed = name.trim();
        // Names are matched as prefixes, e.g. "广东省" matches 广东; the first hit in map order is
        // returned.
        for (Map.Entry<String, String> entry : CODES.entrySet()) {
            if (trimmed.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static Map<String, String> load() {
        Map<String, String> codes = new HashMap<>(64);
        try (InputStream in = BOC_NET_ProvinceCode.class.getResourceAsStream("boc_net_province_code.properties")) {
            if (in != null) {
                Properties properties = new Properties();
                // The table is read as UTF-8 because Properties.load(InputStream) would read
                // ISO-8859-1 and garble the Chinese names.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                properties.stringPropertyNames().forEach(name -> codes.put(name.trim(), properties.getProperty(name).trim()));
            }
        } catch (Exception e) {
            // The error is logged, not thrown, so class initialisation still succeeds.
            log.error("读取中行地区码表失败", e);
        }
        return codes;
    }
}
