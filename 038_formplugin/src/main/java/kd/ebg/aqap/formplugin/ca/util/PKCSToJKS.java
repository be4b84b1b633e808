package kd.ebg.aqap.formplugin.ca.util;

public class PKCSToJKS {
}
