/*
 * Moves files between local directories and a bank's SFTP server, using connection settings read
 * from the current EBContext bank parameters. connect reads the host, port, user, password and
 * certificate settings, then retries startConnect. startConnect can write a stored private key to
 * disk before it opens a JSch session and an sftp channel. Each upload and download entry point
 * opens its own connection, works in a remotely configured directory, and disconnects the channel
 * and session when done. Certificate content comes from the user certificate repository and is
 * Base64-decoded and decrypted before it is written under the working directory.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * SFTP工具类
 */
public class OverseaSFTPUtils {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaSFTPUtils.class);
    /**
     * Lazily created shared instance: getInstance builds it on the first call and returns the same
     * object afterwards.
     */
    private static OverseaSFTPUtils instance = null;

    public static OverseaSFTPUtils getInstance() {
        if (instance == null) {
            instance = new OverseaSFTPUtils();
        }
        return instance;
    }

    private OverseaSFTPUtils() {

    }

    /**
     * Resolves the path to a File and delegates, so the result is true only when the remote put
     * succeeded.
     */
    public boolean upload(String uploadFilePath) {
        return upload(FileCommonUtils.getFileByPath(uploadFilePath));
    }

    /**
     * Any exception while reading the context or connecting is logged and turned into false; the
     * private upload closes the connection it is given.
     */
    public boolean upload(File uploadFile) {
        try {
            EBContext context = EBContext.getContext();
            IParameter parameter = context.getParameter();
            String ftpPath = parameter.getBankParameter("ftp_upload_path");
            ChannelSftp sftp = this.connect();
            logger.info("建立SFTP连接成功。");
            return upload(ftpPath, uploadFile, sftp);
        } catch (Exception e) {
            logger.error("SFTP上传文件失败。", e);
            return false;
        }
    }

    /**
     * Copies every entry of the "ftp_download_path" directory into desFileDir, skipping names that
     * start with ignoreFile. Failures are logged, not thrown, so the caller cannot tell a failed
     * run from a successful one.
     */
    public void downloadAllFiles(String desFileDir, String ignoreFile) {
        ChannelSftp sftp = null;
        try {
            EBContext context = EBContext.getContext();
            IParameter parameter = context.getParameter();
            String ftpPath = parameter.getBankParameter("ftp_download_path");
            sftp = this.connect();
            logger.info("建立SFTP连接成功。");
            Vector allFiles = sftp.ls(ftpPath);
            logger.info("SFTP路径为：" + ftpPath + "，获取到文件数：" + allFiles.size());
            this.downloadBatchFiles(ftpPath, allFiles, desFileDir, sftp, ignoreFile);
            logger.info("下载文件成功。");
        } catch (SftpException e) {
            logger.error("获取待下载文件列表失败。", e);
        } catch (Exception e) {
            logger.error("FTP下载文件失败。", e);
        } finally {
            // Disconnects the channel and then its session even when listing fails before
            // downloadBatchFiles runs; downloadBatchFiles also closes them after its loop.
            logger.info("释放FTP连接开始。");
            try {
                if (sftp != null) {
                    Session session = sftp.getSession();
                    sftp.disconnect();
                    if (session != null) {
                        session.disconnect();
                    }
                }
            } catch (JSchException e) {
                e.printStackTrace();
            }
            logger.info("释放FTP连接成功。");
        }
    }

    /**
     * Opens an SFTP channel, using key authentication when a certificate is available and a
     * password when one is given. The certificate is fetched through getFtpCert and cached as a
     * file under getFtpCertPath.
     */
    public ChannelSftp startConnect(String host, int port, String username, String ftpPassword, String ftpCertFileName,
                                    String ftpCertPassword) throws Exception {
        JSch jsch = new JSch();
        ChannelSftp sftp;
        logger.info("准备建立SFTP连接。");
        // Key authentication is set up only when a file name is given and stored certificate
        // content is found. Otherwise only the password, if any, is used.
        if (!StringUtils.isEmpty(ftpCertFileName)) {
            String ftpCert = this.getFtpCert();
            if (StringUtils.isNotEmpty(ftpCert)) {
                File cert = FileCommonUtils.getFileByPath(this.getFtpCertPath(), ftpCertFileName);
                String ftpCertPath = this.getFtpCertPath() + File.separator + ftpCertFileName;
                // An existing file with this name is reused as is; stored content is written only
                // when the file is absent.
                if (!cert.exists()) {
                    logger.info("证书不存在，开始保存到对应目录:" + ftpCertPath);
                    FileContentWriterUtil.writeUTF8FileContent(ftpCertPath, ftpCert);
                    File fileByPath = FileCommonUtils.getFileByPath(ftpCertPath);
                    if (fileByPath.exists()) {
                        logger.info("证书保存成功");
                    }
                }
                // An empty passphrase means the key file is loaded without one.
                if (StringUtils.isEmpty(ftpCertPassword)) {
                    jsch.addIdentity(ftpCertPath);
                } else {
                    jsch.addIdentity(ftpCertPath, ftpCertPassword);
                }
            }
        }
        Session session = jsch.getSession(username, host, port);
        // The server host key is accepted without being checked against a known-hosts list.
        session.setConfig("StrictHostKeyChecking", "no");
        // Socket read timeout of 600000 ms, that is 10 minutes; the handshake below gets its own
        // 30 second limit.
        session.setTimeout(600000);
        // A password is set only when non-empty, so key-only logins send none.
        if (!StringUtils.isEmpty(ftpPassword)) {
            session.setPassword(ftpPassword);
        }

        session.connect(30000);
        Channel channel = session.openChannel("sftp");
        channel.connect();
        sftp = (ChannelSftp) channel;

        logger.info("Connected to " + host + ".");
        return sftp;
    }


    /**
     * Builds connection settings from bank parameters and retries startConnect until it succeeds
     * or the retry budget is used up.
     */
    public ChannelSftp connect() throws Exception {


        EBContext context = EBContext.getContext();
        IParameter parameter = context.getParameter();
        String ftpIP = parameter.getBankParameter("ip");
        String ftpPortStr = parameter.getBankParameter("exchangePort");
        // The "ftp_cert_path" parameter value is passed as the certificate file name, which
        // startConnect joins under getFtpCertPath.
        String ftpCertPath = parameter.getBankParameter("ftp_cert_path");
        String ftpUserName = parameter.getBankParameter("ftp_user_name");
        String ftpPassword = parameter.getBankParameter("ftp_password");
        String ftpCertPassword = parameter.getBankParameter("ftp_cert_password");
        // A missing or non-numeric port throws here, before any attempt, and is not retried.
        int ftpPort = Integer.parseInt(ftpPortStr);
        int count = 0;
        int timeoutCount = 3;
        int time = 5;

        // The first failure sets count to 1 and sleeps 5 s, and so on through count 3. The fourth
        // failure makes count 4, which exceeds 3, so its exception is rethrown. That gives at most
        // four attempts and 15 s of waiting.
        while (true) {
            try {
                return this.startConnect(ftpIP, ftpPort, ftpUserName, ftpPassword, ftpCertPath, ftpCertPassword);
            } catch (Exception e) {
                ++count;
                if (count <= timeoutCount) {
                    logger.error("FTP建立连接出错", e);
                    Thread.sleep(time * 1000);
                    logger.error("准备第" + count + "次重连");
                    continue;
                }
                logger.info("FTP重连已超出最大次数");
                throw e;
            }
        }
    }

    /**
     * Puts one local file into the given remote directory and always closes the connection
     * afterwards.
     */
    private boolean upload(String directory, File uploadFile, ChannelSftp sftp) {
        if (!uploadFile.exists()) {
            logger.error("上传文件失败，待上传文件[" + uploadFile.getAbsolutePath() + "]不存在");
            return false;
        }

        FileInputStream fis = null;
        boolean uploaded;
        try {
            // The remote directory must exist; a failed cd surfaces as SftpException and yields
            // false.
            sftp.cd(directory);
            fis = new FileInputStream(uploadFile);

            try {
                // The remote name is the local file name, written relative to the directory just
                // entered.
                sftp.put(fis, uploadFile.getName());
                logger.info("上传文件成功!");
                uploaded = true;
            } catch (Exception e) {
                logger.error("上传文件出错", e);
                return false;
            }
        } catch (FileNotFoundException e) {
            logger.error("找不到待上传文件" + uploadFile.getAbsolutePath(), e);
            return false;
        } catch (SftpException e) {
            logger.error("SFTP连接异常。", e);
            return false;
        } finally {
            // Runs after every return, including the false ones. The session is disconnected
            // first, then the channel, then the local stream is closed.
            try {
                clear(sftp.getSession());
                sftp.disconnect();
                if (fis != null) {
                    fis.close();
                }
            } catch (JSchException | IOException e) {
                logger.error("关闭SFTP连接出错", e);
            }

        }

        // Only reached when put succeeded, so uploaded is always true here.
        return uploaded;
    }

    /**
     * Downloads each listed entry from directory into the local saveFilePath directory, then
     * closes the connection.
     */
    private void downloadBatchFiles(String directory, Vector downloadFiles, String saveFilePath,
                                    ChannelSftp sftp, String ignoreFilePrefix) {
        File saveFile = FileCommonUtils.getFileByPath(saveFilePath);
        // Creates the local target folder and any missing parents so that get has somewhere to
        // write.
        if (!saveFile.exists() && !saveFile.isDirectory()) {
            saveFile.mkdirs();
        }

        int length = downloadFiles.size();

        for (int i = 0; i < length; ++i) {
            ChannelSftp.LsEntry downloadFile = (ChannelSftp.LsEntry) downloadFiles.get(i);
            String downloadFileName = downloadFile.getFilename();
            // ls returns the "." and ".." entries, which are not files to fetch.
            if (!".".equalsIgnoreCase(downloadFileName) && !"..".equalsIgnoreCase(downloadFileName)) {
                if (StringUtils.isNotEmpty(ignoreFilePrefix) && downloadFileName.startsWith(ignoreFilePrefix)) {
                    continue;
                }

                try {
                    logger.info("切换到Sftp目录：" + directory);
                    // The cd is repeated before every get so that the relative name resolves
                    // against directory.
                    sftp.cd(directory);
                    // The target is a local directory, so each file keeps its remote name there.
                    sftp.get(downloadFileName, saveFilePath);
                    logger.info("下载文件" + downloadFileName + "到" + saveFilePath + "成功");
                } catch (SftpException e) {
                    // A failure on one file is logged and the loop moves on to the rest.
                    logger.error("下载文件" + downloadFileName + "失败", e);
                }
            }
        }

        try {
            clear(sftp.getSession());
            sftp.disconnect();
        } catch (JSchException e) {
            logger.error("关闭SFTP连接出错", e);
        }
    }


    /**
     * Tolerates a null or already closed session, so it can be called on any cleanup path.
     */
    private void clear(Session session) {
        if (session != null && session.isConnected()) {
            session.disconnect();
        }
    }


    /**
     * Looks up the stored certificate under the "ftp_cert_path" key for the request's bank login
     * and custom IDs. It returns null when none exists, otherwise the decrypted content as text.
     * The decryption uses the record's custom ID, the cipher version and the certificate ID.
     */
    public String getFtpCert() {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID("ftp_cert_path",
                RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null) {
            return null;
        } else {
            CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
            byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(),
                    cipherInfo.getCipherVersion(), certInfo.getCertID());
            String key = this.getKey(fileContent);
            return key;
        }


    }

    /**
     * Cipher version 0 uses the JDK basic decoder, which rejects characters outside the Base64
     * alphabet. Other versions use the commons-codec decoder, which skips such characters.
     */
    private CipherInfo getCipherInfo(String data) {
        AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = security.getCipherInfo(data);
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }

        return cipherInfo;
    }

    /**
     * Turns the decrypted bytes into the key text that startConnect writes to disk.
     */
    private String getKey(byte[] fileContent) {
        return StringUtils.byteToString(fileContent);
    }

    /**
     * Returns <working dir>/cert/<customID> and makes sure the directory exists on every call.
     */
    private String getFtpCertPath() {
        EBContext context = EBContext.getContext();
        String customID = context.getCustomID();
        String storageRootPath = System.getProperty("user.dir");
        this.checkAndCreatePath(storageRootPath + File.separator + "cert" + File.separator + customID);
        return storageRootPath + File.separator + "cert" + File.separator + customID;
    }

    /**
     * Runtime errors from mkdirs, such as a security exception, are rethrown as a service
     * exception that names the path.
     */
    private void checkAndCreatePath(String path) {
        File file = FileCommonUtils.getFileByPath(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("创建路径: %s发生异常", "OverseaSFTPUtils_2", "ebg-aqap-proxy", new Object[0]), path), e);
            }

        }
    }

    /**
     * Returns only the names of non-directory entries under the path; a null listing gives an
     * empty list.
     */
    public static List<String> lsFile(ChannelSftp sftp, String file) throws Exception {
        List<String> list = new ArrayList(10);
        Vector vv = sftp.ls(file);
        if (vv != null) {
            for (int ii = 0; ii < vv.size(); ++ii) {
                Object obj = vv.elementAt(ii);
                if (obj instanceof ChannelSftp.LsEntry) {
                    ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) obj;
                    if (!entry.getAttrs().isDir()) {
                        list.add(((ChannelSftp.LsEntry) obj).getFilename());
                    }
                }
            }

        }
        return list;
    }
}
