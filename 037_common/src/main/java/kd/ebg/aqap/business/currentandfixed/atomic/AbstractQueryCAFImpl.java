package kd.ebg.aqap.business.currentandfixed.atomic;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;

/**
 * Base of the current/fixed deposit status queries: the question goes through the doBiz template
 * (run by queryCurrentAndFixed).
 */
public abstract class AbstractQueryCAFImpl extends AbstractBizImpl<BankCurAndFixedRequest, EBBankCurAndFixedResponse> implements IQueryCurAndFixed {
}
