package kd.ebg.aqap.banks.cib.dc.services;

/**
 * 报文常量
 */
public interface CIB_DC_Constants {
}
