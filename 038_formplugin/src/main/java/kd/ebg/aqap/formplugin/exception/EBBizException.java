package kd.ebg.aqap.formplugin.exception;

public class EBBizException extends RuntimeException {
}
