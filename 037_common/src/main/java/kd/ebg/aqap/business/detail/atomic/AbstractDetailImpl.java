package kd.ebg.aqap.business.detail.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;

/**
 * Base of the detail services. doBiz (which the entry methods of the detail interfaces run) is one
 * exchange with the bank (process), or, for a bank that pages (isSupportPage), page after page
 * from getFirstPageTag until the parser marks the last page.
 */
public abstract class AbstractDetailImpl extends AbstractBizImpl<BankDetailRequest, EBBankDetailResponse> {

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        // Without paging, the single response is returned as is, with all its fields.
        if (!isSupportPage()) {
            return process(request);
        }
        // Reset on every call, so an earlier run's last-page flag cannot stop this one after one
        // page.
        setCurrentPage(getFirstPageTag());
        setLastPage(false);
        List<DetailInfo> details = new ArrayList<>(16);
        // At least one page is fetched; a null response or null detail list adds nothing.
        do {
            EBBankDetailResponse response = process(request);
            if (response != null && response.getDetails() != null) {
                details.addAll(response.getDetails());
            }
        } while (!isLastPage());
        // Only the details are kept from the pages.
        return new EBBankDetailResponse(details);
    }

    /**
     * One request and reply: pack, send, parse.
     */
    public EBBankDetailResponse process(BankDetailRequest request) {
        return super.doBiz(request);
    }

    public boolean isSupportPage() {
        return false;
    }

    public String getFirstPageTag() {
        // Banks whose paging starts from another tag override this.
        return "0";
    }
}
