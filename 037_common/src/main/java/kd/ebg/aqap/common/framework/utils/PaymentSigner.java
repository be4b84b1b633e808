/*
 * Spring component that signs payments against tampering. It joins a fixed set of PaymentInfo
 * fields into one string and signs it with PaySignature. signAndSave stores one PaymentHash row
 * per payment, and signAndInsert stores a list in one batch insert. Each row carries the customer
 * ID from EBContext. validate looks up the stored row by detail sequence ID, rebuilds the same
 * string and verifies it. sign and validate must build the string the same way, or stored hashes
 * stop verifying.
 */
package kd.ebg.aqap.common.framework.utils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.ebg.aqap.common.core.security.Signer;
import kd.ebg.aqap.common.model.PaymentHash;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentHashRepository;
import kd.ebg.aqap.common.security.utils.PaySignature;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

import org.springframework.stereotype.Component;

@Component
public class PaymentSigner implements Signer<PaymentInfo> {
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentSigner.class);

    /**
     * Constructor-injected store that signAndSave, signAndInsert and validate all use for
     * PaymentHash rows.
     */
    private final PaymentHashRepository paymentHashRepository;

    public PaymentSigner(PaymentHashRepository paymentHashRepository) {
        this.paymentHashRepository = paymentHashRepository;
    }

    @Override
    public String sign(PaymentInfo toSignObj) {
        if (Objects.isNull(toSignObj)) {
            // A null payment gives an empty signature instead of throwing.
            return "";
        }
        BigDecimal actualAmount = toSignObj.getActualAmount();
        if (actualAmount == null) {
            // A missing actual amount is written as "0.00", the same as in validate. BigDecimal
            // text keeps its scale, so 100.5 and 100.50 sign differently.
            actualAmount = BigDecimal.valueOf(0).setScale(2);
        }
        StringBuilder sb = new StringBuilder();
        // Fields are joined with no separator in a fixed order, and null fields appear as "null".
        // Changing the order or the fields here breaks verification of hashes that are already
        // stored.
        sb
                .append(toSignObj.getId())
                .append(toSignObj.getAccNo())
                .append(toSignObj.getAccName())
                .append(toSignObj.getIncomeAccNo())
                .append(toSignObj.getIncomeAccName())
                .append(toSignObj.getAmount())
                .append(actualAmount)
                .append(toSignObj.getBatchSeqID())
                .append(toSignObj.getDetailSeqID());
        return new PaySignature().sign(sb.toString());
    }

    @Override
    public String signAndSave(PaymentInfo toSignObj) {
        // The row is keyed by id, detail sequence ID and bank detail sequence ID, and is saved
        // immediately on each call.
        String dataHash = this.sign(toSignObj);
        PaymentHash paymentHash = new PaymentHash();
        paymentHash.setId(toSignObj.getId());
        paymentHash.setDetailSeqID(toSignObj.getDetailSeqID());
        paymentHash.setBankDetailSeqID(toSignObj.getBankDetailSeqID());
        paymentHash.setDataHash(dataHash);
        paymentHash.setCreateTime(LocalDateTime.now());
        paymentHash.setCustomID(EBContext.getContext().getCustomID());
        paymentHashRepository.save(paymentHash);
        return dataHash;
    }

    @Override
    public void signAndInsert(List<PaymentInfo> paymentInfoList) {
        // 16 is only the starting capacity. Rows are gathered first so the whole list is written
        // with a single insert call.
        List<PaymentHash> paymentHashList = new ArrayList<>(16);
        for (PaymentInfo paymentInfo : paymentInfoList) {
            String dataHash = this.sign(paymentInfo);
            PaymentHash paymentHash = new PaymentHash();
            paymentHash.setId(paymentInfo.getId());
            paymentHash.setDetailSeqID(paymentInfo.getDetailSeqID());
            paymentHash.setBankDetailSeqID(paymentInfo.getBankDetailSeqID());
            paymentHash.setDataHash(dataHash);
            // Each row gets its own timestamp, taken as it is built.
            paymentHash.setCreateTime(LocalDateTime.now());
            paymentHash.setCustomID(EBContext.getContext().getCustomID());
            paymentHashList.add(paymentHash);
        }
        paymentHashRepository.insert(paymentHashList);
    }

    @Override
    public boolean validate(PaymentInfo toValidateObj) {
        PaymentHash hash = getHash(toValidateObj);
        // Returns false when the payment is null or no hash is stored for its detail sequence ID.
        if (Objects.isNull(hash)) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        BigDecimal actualAmount = toValidateObj.getActualAmount();
        if (actualAmount == null) {
            actualAmount = BigDecimal.valueOf(0).setScale(2);
        }
        sb
                .append(toValidateObj.getId())
                .append(toValidateObj.getAccNo())
                .append(toValidateObj.getAccName())
                .append(toValidateObj.getIncomeAccNo())
                .append(toValidateObj.getIncomeAccName())
                .append(toValidateObj.getAmount())
                .append(actualAmount)
                .append(toValidateObj.getBatchSeqID())
                .append(toValidateObj.getDetailSeqID());
        // Verifies the stored hash against the rebuilt string. The string must match the one sign
        // built when the hash was saved.
        return new PaySignature().verify(hash.getDataHash(), sb.toString());
    }

    private PaymentHash getHash(PaymentInfo toValidateObj) {
        if (Objects.isNull(toValidateObj)) {
            return null;
        } else {
            String detailSeqID = toValidateObj.getDetailSeqID();
            PaymentHash hash = paymentHashRepository.findByDetailSeqID(detailSeqID);
            return hash;
        }
    }


    @Override
    public boolean validateStrict(PaymentInfo toValidateObj) {
        return false;
    }
}
