/*
 * Stand-in for an oversea bank's SFTP server (the file exchange the oversea file proxy uploads payment
 * files to and downloads statements from): Apache MINA SSHD's SFTP subsystem on a local port, serving
 * one folder to one user and password. The host key is made in memory at start.
 */
package bankfront;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SftpFront implements Closeable {

    private final SshServer server = SshServer.setUpDefaultServer();

    /** Listens on 127.0.0.1:port (0 takes a free port); the user sees root as "/". */
    public SftpFront(int port, Path root, String user, String password) throws IOException {
        server.setHost("127.0.0.1");
        server.setPort(port);
        // Unlike a bank's fixed host key, this one is new at each start, so pinned known-hosts
        // entries stop matching.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
    }

    public int getPort() {
        return server.getPort();
    }

    @Override
    public void close() throws IOException {
        server.stop(true);
    }
}
