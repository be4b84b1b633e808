/*
 * Runs the oversea statement flow once against a local SFTP server and reports what ended up
 * stored. main starts the application and hands the input file to run. run serves a temporary
 * folder over SFTP, saves a bank login aimed at that server along with the input's payments, and
 * sets an EBContext. It then uploads, lists and downloads the statement and passes the listed
 * files to OverseaStatementHandler. Last, it reads back balances, details and payments into a Run.
 * The context must be set before OverseaSFTPUtils and the handler are used, and it is destroyed
 * whether these steps succeed or fail.
 */
package kd.ebg.aqap.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import bankfront.SftpFront;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.mservice.boot.AqapApplication;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaBalanceRepository;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.aqap.proxy.oversea.utils.OverseaFileStorageUtil;
import kd.ebg.aqap.proxy.oversea.utils.OverseaSFTPUtils;
import kd.ebg.egf.common.context.EBContext;

/**
 * The host's part for the oversea file proxy (039_proxy), which no bank part in the tree uses yet:
 * starts an SFTP server stand-in over a temporary folder, stores a bank login of an oversea bank
 * version pointing at it (ip, exchangePort and the input's ftp_* fields) and the input's payments,
 * then, as an oversea bank part would, uploads the input's statement file, lists the download folder,
 * downloads it, has {@link OverseaStatementHandler} parse and store it, and prints what is stored.
 * Usage: {@code <input.json>}.
 */
public class OverseaExample {

    /** What one run listed on the server and stored (or its error). */
    public static class Run {
        /**
         * The file names the login's download folder held right after the upload; run also
         * resolves these names in the local download folder to pick the files the handler parses.
         */
        public List<String> listed;
        /**
         * Holds at most one entry per day of the request's range; days with no stored balance are
         * removed after the loop.
         */
        public List<OverseaBalance> balances = new ArrayList<>();
        public List<OverseaDetail> details;
        public List<PaymentInfo> payments = new ArrayList<>();
        /**
         * Set instead of throwing when a step fails after the context is set; main then prints
         * only its message and no result.
         */
        public Exception error;
    }

    /**
     * Needs exactly one argument, or it exits with status 2. The application is started before run
     * because run fetches repositories from the Spring context.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: <input.json>");
            System.exit(2);
        }
        AqapApplication.start();
        Run run = run(Paths.get(args[0]));
        if (run.error != null) {
            System.out.println("error: " + run.error.getMessage());
            return;
        }
        // Passing true makes the object keep insertion order, so the output prints listed,
        // balances, details and payments in that order.
        JSONObject result = new JSONObject(true);
        result.put("listed", run.listed);
        result.put("balances", run.balances);
        result.put("details", run.details);
        // Each payment prints as its batch id, status name and bank message, separated by single
        // spaces.
        result.put("payments", run.payments.stream().map(p -> p.getBankBatchSeqId() + " " + p.getStatusName() + " " + p.getBankMsg())
                .collect(Collectors.toList()));
        // DisableCircularReferenceDetect prints an object reached twice in full rather than as a
        // fastjson $ref reference.
        System.out.println("result:\n" + JSON.toJSONString(result, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect));
    }

    /**
     * Failures before the context is set propagate to the caller: reading the input, starting the
     * server, saving the payments. Later failures are kept in Run.error.
     */
    public static Run run(Path inputFile) throws Exception {
        JSONObject input = JSON.parseObject(new String(Files.readAllBytes(inputFile), StandardCharsets.UTF_8));
        String customID = input.getString("customID");
        String bankVersionID = input.getString("bankVersionID");
        JSONObject account = input.getJSONObject("sftpAccount");
        // The server root exists only for this call; the outer finally deletes it however the call
        // ends.
        Path root = Files.createTempDirectory("oversea-sftp");
        // The port is passed as 0, and the port actually used is read back from getPort to become
        // the login's exchangePort.
        try (SftpFront front = new SftpFront(0, root, account.getString("user"), account.getString("password"))) {
            Map<String, String> login = new LinkedHashMap<>();
            // Every login value is stored as text. ip and exchangePort are written after the
            // input's fields, so they replace any the input gave and the login always points at
            // this local server.
            input.getJSONObject("bankLogin").forEach((k, v) -> login.put(k, String.valueOf(v)));
            login.put("ip", "127.0.0.1");
            login.put("exchangePort", String.valueOf(front.getPort()));
            List<PaymentInfo> payments = input.getJSONArray("payments").toJavaList(PaymentInfo.class);
            // The payments get the run's customer before they are inserted, so they belong to the
            // same customer as the login and the context.
            payments.forEach(p -> p.setCustomID(customID));
            SpringContextUtil.getBean(PaymentInfoRepository.class).insertAll(payments);

            EBContext context = new EBContext();
            context.setCustomID(customID);
            context.setBizName("oversea");
            // The business sequence id is EX followed by the current milliseconds, so runs at
            // different milliseconds get different ids.
            context.setBizSeqID("EX" + System.currentTimeMillis());
            context.setBankVersionID(bankVersionID);
            // saveLogin stores the login values; the id it returns becomes the context's bank
            // login id for the SFTP helper and the handler.
            context.setBankLoginID(Example.saveLogin(bankVersionID, customID, login));
            // The context is bound to the current thread before OverseaSFTPUtils.getInstance is
            // called below; the finally clause destroys it.
            EBContext.setContext(context);
            Run run = new Run();
            try {
                OverseaSFTPUtils sftp = OverseaSFTPUtils.getInstance();
                ChannelSftp channel = sftp.connect();
                try {
                    // The input's statement path is taken relative to the folder of the input
                    // file.
                    File statement = inputFile.resolveSibling(input.getString("statement")).toFile();
                    // upload reports failure by returning false; turning that into an exception
                    // ends the run with run.error set.
                    if (!sftp.upload(statement)) {
                        throw new IllegalStateException("upload of " + statement + " failed");
                    }
                    // The listing uses the same open channel before its session is disconnected,
                    // and reads the folder named by the login's ftp_download_path.
                    run.listed = OverseaSFTPUtils.lsFile(channel, login.get("ftp_download_path"));
                } finally {
                    // Disconnecting the JSch session also closes its channels; it runs whether the
                    // upload and listing succeed or fail.
                    channel.getSession().disconnect();
                }
                // The bank version's local temp folder receives every downloaded file, and the
                // handler gets the listed names resolved in this same folder.
                String folder = OverseaFileStorageUtil.getDownloadFileTempPath(bankVersionID);
                sftp.downloadAllFiles(folder, null);
                // run() is called directly on this thread, so the handler's preTask binds the same
                // context that is already set.
                new OverseaStatementHandler(context, bankVersionID,
                        run.listed.stream().map(name -> new File(folder, name)).collect(Collectors.toList())).run();

                JSONObject request = input.getJSONObject("request");
                LocalDate start = LocalDate.parse(request.getString("startDate"));
                LocalDate end = LocalDate.parse(request.getString("endDate"));
                // Walks from start to end with both ends included; a range of three days makes
                // three balance lookups.
                for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                    run.balances.add(SpringContextUtil.getBean(OverseaBalanceRepository.class).getBalanceByDate(
                            request.getString("accNo"), customID, bankVersionID, request.getString("currency"), day));
                }
                // Days that have no stored balance leave null entries, and these are dropped here.
                run.balances.removeIf(Objects::isNull);
                run.details = SpringContextUtil.getBean(OverseaDetailRepository.class).queryDetail(customID, start, end,
                        request.getString("accNo"), request.getString("currency"));
                for (PaymentInfo p : payments) {
                    // Payments are read back by batch id, so the output shows the states the
                    // handler wrote, not the ones inserted.
                    run.payments.addAll(OverseaDBHelper.getPaymentInfoByBatchId(p.getBankBatchSeqId()));
                }
            } catch (Exception e) {
                run.error = e;
            } finally {
                // Clears the thread's context even on failure, so later work on this thread
                // doesn't see this login.
                EBContext.destroy();
            }
            return run;
        } finally {
            // Reverse order places every path after its children, so each folder is already empty
            // when its own delete runs.
            try (Stream<Path> files = Files.walk(root)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }
}
