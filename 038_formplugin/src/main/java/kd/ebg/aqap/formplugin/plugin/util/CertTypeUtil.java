package kd.ebg.aqap.formplugin.plugin.util;

public class CertTypeUtil {
}
