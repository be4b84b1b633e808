/*
 * Parses downloaded SWIFT statement files and turns each into detail rows, payment state changes
 * and at most one balance, then gives all three to OverseaDBHelper in one call. run binds the
 * handler's context and sorts the files oldest first by modification time. It then processes them
 * one at a time, so an earlier file is always written before a later one. Each :61: line that
 * matches LINE becomes a detail, with a directly following :86: as its explanation. A debit line
 * also marks the payments of its batch as successful. The first 62F, an optional 64 and the 60F
 * give the balance, and the message type decides which write method is used.
 */
package kd.ebg.aqap.example;

import java.io.File;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractBizHandler;
import kd.ebg.aqap.proxy.oversea.CompratorByLastModified;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.aqap.proxy.swift.model.SwiftMessage;
import kd.ebg.aqap.proxy.swift.model.Tag;
import kd.ebg.aqap.proxy.swift.model.field.Field60F;
import kd.ebg.aqap.proxy.swift.model.field.Field62F;
import kd.ebg.aqap.proxy.swift.model.field.Field64;
import kd.ebg.aqap.proxy.swift.model.field.Field86;
import kd.ebg.aqap.proxy.swift.parser.SwiftParser;
import kd.ebg.aqap.proxy.swift.utils.SwiftFormatUtils;
import kd.ebg.aqap.proxy.swift.utils.SwiftTagsUtils;
import kd.ebg.egf.common.context.EBContext;

/**
 * What an oversea bank part does with a statement file it downloaded: parses the MT940 / MT942 with
 * the SWIFT parser and stores its statement lines, balances and the payments they book through
 * OverseaDBHelper (MT940 in one new transaction, MT942 without).
 */
public class OverseaStatementHandler extends AbstractBizHandler {

    /** :61: value date, optional entry date, D/C mark, amount, type, owner's reference, //bank's reference. */
    private static final Pattern LINE = Pattern.compile("(\\d{6})(?:\\d{4})?([CD])(\\d+,\\d*)[NSF]\\w{3}([^/\\n]*)(?://([^\\n]*))?.*", Pattern.DOTALL);

    /**
     * Written on every detail and balance, and returned as the handler's bank version.
     */
    private final String bankVersionID;
    private final List<File> files;

    public OverseaStatementHandler(EBContext context, String bankVersionID, List<File> files) {
        this.context = context;
        this.bankVersionID = bankVersionID;
        // The list is copied so that run can sort it without changing the caller's list.
        this.files = new ArrayList<>(files);
    }

    @Override
    public void run() {
        preTask();
        // Oldest modification time first, so when two files report the same account the newer one
        // is stored last.
        files.sort(CompratorByLastModified.File_LastModified_Asc_Comprator);
        for (File file : files) {
            processFile(file);
        }
        afterTask();
    }

    @Override
    protected boolean processFile(File file) {
        SwiftMessage message = new SwiftParser(file).parseMessage();
        String type = message.getSwiftApplicationHeaderBlock().getMessageType();
        List<Tag> tags = message.getSwiftTextBlock().getTags();
        // The account number is the value of the first tag 25, searched from position 0.
        String accNo = tags.get(SwiftTagsUtils.findIndex(tags, 0, "25")).getValue();
        // A negative index means the message has no 60F; the currency is then taken from 34F, as
        // the next statement shows.
        int opening = SwiftTagsUtils.findIndex(tags, 0, "60F");
        // An MT942 has no opening balance; its floor limit (34F) starts with the currency.
        String currency = opening >= 0 ? new Field60F(tags.get(opening).getValue()).getComponent3()
                : tags.get(SwiftTagsUtils.findIndex(tags, 0, "34F")).getValue().substring(0, 3);
        List<OverseaDetail> details = new ArrayList<>();
        List<PaymentInfo> payments = new ArrayList<>();
        // Visits the index of every :61: tag in message order; a line that doesn't fit LINE
        // produces no detail.
        for (int i : SwiftTagsUtils.getTagsIndex(tags, "61")) {
            // For a line of six date digits followed by C100,50NTRFABC//XYZ, group 2 is C, group 3
            // is 100,50, group 4 is ABC and group 5 is XYZ; the letter N, S or F and the three
            // characters after it are matched but not kept.
            Matcher line = LINE.matcher(tags.get(i).getValue());
            // A line whose mark is not a plain C or D directly after the dates, or with no comma
            // in its amount, is skipped here without a detail.
            if (!line.matches()) {
                continue;
            }
            // Searches only from position i+1 to i+1, that is, the single tag right after this
            // :61:; the explanation stays null unless that tag is 86.
            Tag information = SwiftTagsUtils.getTagBetween(tags, "86", i + 1, i + 1);
            OverseaDetail detail = new OverseaDetail();
            detail.setNumber(accNo);
            detail.setCustomId(context.getCustomID());
            detail.setPayBankVersion(bankVersionID);
            detail.setDetailFileName(file.getName());
            detail.setDetailType("MT" + type);
            detail.setCurrency(currency);
            // The six-digit value date is turned into an Instant and then into a LocalDate in the
            // JVM's default zone.
            detail.setTxDate(date(SwiftFormatUtils.getDate2(line.group(1)).toInstant()));
            detail.setCordFlag(line.group(2));
            // The amount uses the SWIFT decimal comma, so 100,50 becomes 100.50.
            detail.setTxAmt(SwiftFormatUtils.getBigDecimal(line.group(3)));
            detail.setBankOrderid(line.group(4));
            // Group 5 is null when the line has no // part, and the detail number is then null
            // too.
            detail.setDetail_no(line.group(5));
            detail.setExplanation(information == null ? null : new Field86(information.getValue()).getComponent1());
            details.add(detail);
            // A debit names the payment's batch as the owner's reference: the bank has booked it.
            if ("D".equals(line.group(2))) {
                for (PaymentInfo payment : OverseaDBHelper.getPaymentInfoByBatchId(line.group(4))) {
                    // Every payment with this batch id is set to SUCCESS, keeping the raw :61:
                    // text and the explanation, and is collected for the database write below.
                    EBGBusinessUtils.setPaymentState(payment, PaymentState.SUCCESS, "", tags.get(i).getValue(), detail.getExplanation());
                    payments.add(payment);
                }
            }
        }
        List<OverseaBalance> balances = new ArrayList<>();
        // Only the first 62F is used; a file without one writes details and payment states but no
        // balance.
        int closing = SwiftTagsUtils.findIndex(tags, 0, "62F");
        if (closing >= 0) {
            Field62F booked = new Field62F(tags.get(closing).getValue());
            // The search for tag 64 starts at the closing balance; when none is found, the
            // available balance equals the booked one.
            int available = SwiftTagsUtils.findIndex(tags, closing, "64");
            Field64 availableField = available < 0 ? null : new Field64(tags.get(available).getValue());
            Field60F openingField = new Field60F(tags.get(opening).getValue());
            OverseaBalance balance = new OverseaBalance();
            balance.setNumber(accNo);
            balance.setCustomId(context.getCustomID());
            balance.setBankVersion(bankVersionID);
            balance.setCurrency(currency);
            balance.setUpdateSource(file.getName());
            // The balance date is the 62F date at the start of that day, taken in the JVM's
            // default zone.
            balance.setBalanceDate(date(booked.getComponent2AsCalendar().toInstant()).atStartOfDay());
            // signed applies the D or C mark, so D with 500,00 gives -500.00 and C gives 500.00.
            balance.setCurrentBalance(signed(booked.getComponent1(), booked.getComponent4AsBigDecimal()));
            balance.setAvailableBalance(availableField == null ? balance.getCurrentBalance()
                    : signed(availableField.getComponent1(), availableField.getComponent4AsBigDecimal()));
            balance.setLastDayBalance(signed(openingField.getComponent1(), openingField.getComponent4AsBigDecimal()));
            balances.add(balance);
        }
        // A 940 uses the MT940 write, which runs in one new transaction; every other type takes
        // the MT942 write.
        if ("940".equals(type)) {
            OverseaDBHelper.updateDetailAndPayStateAndBalanceFromMT940(details, payments, balances);
        } else {
            OverseaDBHelper.updateDetailAndPayStateAndBalanceFromMT942(details, payments, balances);
        }
        // Always returns true; a file that can't be parsed or stored ends with an exception
        // instead.
        return true;
    }

    private static LocalDate date(Instant instant) {
        // Converts through the JVM's default zone, so the same instant can fall on different dates
        // on machines in different zones.
        return LocalDate.ofInstant(instant, ZoneId.systemDefault());
    }

    /** A balance marked D (debit) is negative. */
    private static BigDecimal signed(String mark, BigDecimal amount) {
        return "D".equals(mark) ? amount.negate() : amount;
    }

    @Override
    protected String getBankVersion() {
        return bankVersionID;
    }

    /** The handler may run on a thread of its own: it works in the context it was given. */
    @Override
    protected void preTask() {
        EBContext.setContext(context);
    }

    /**
     * Nothing to undo here: the caller that set up the context, OverseaExample, destroys it
     * itself.
     */
    @Override
    protected void afterTask() {
    }
}
