package kd.ebg.aqap.formplugin.util;

public class StringUtil {
}
