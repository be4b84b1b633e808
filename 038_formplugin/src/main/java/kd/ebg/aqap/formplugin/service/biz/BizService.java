package kd.ebg.aqap.formplugin.service.biz;

public class BizService {
}
