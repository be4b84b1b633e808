package kd.ebg.aqap.formplugin.esclient;

public class LogInfo {
}
