package kd.ebg.aqap.formplugin.ca.bean;

public class KeyStoreInfo {
}
