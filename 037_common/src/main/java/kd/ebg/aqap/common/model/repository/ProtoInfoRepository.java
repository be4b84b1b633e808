/*
 * Each method ignores its arguments: the finder returns an empty list, findById returns a new
 * ProtoInfo, and save does nothing.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.ProtoInfo;

import org.springframework.stereotype.Component;

/**
 *
 * 协议消息类
 *
 */
@Component
public class ProtoInfoRepository {

	public List<ProtoInfo> findByCreditCodeAndType(String creditCode, int type) {

		return new ArrayList<>(1);
	}

	public ProtoInfo findById(String id) {
		return new ProtoInfo();
	}

	public void save(ProtoInfo protoInfo) {
	}

}
