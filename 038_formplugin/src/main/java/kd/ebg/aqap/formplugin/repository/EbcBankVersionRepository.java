package kd.ebg.aqap.formplugin.repository;

public class EbcBankVersionRepository {
}
