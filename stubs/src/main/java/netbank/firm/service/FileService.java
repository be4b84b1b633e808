/*
 * Stand-in for one bank's client kit (netbank.firm): uploads a file to the bank's file proxy at
 * proxy.host:proxy.port (from SystemProperty) over TCP and returns the file id the proxy answers.
 * Sent: one header line "type|file.receive.path|file name|length", then the file's bytes.
 */
package netbank.firm.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import netbank.firm.base.SystemProperty;

public class FileService {

    public String uploadFile(String type, File file) throws IOException {
        SystemProperty props = SystemProperty.getInstance();
        byte[] content = Files.readAllBytes(file.toPath());
        String head = type + "|" + props.getProperty("file.receive.path") + "|" + file.getName() + "|" + content.length + "\n";
        try (Socket socket = new Socket(props.getProperty("proxy.host"), Integer.parseInt(props.getProperty("proxy.port")))) {
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(content);
            out.flush();
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            in.transferTo(reply);
            return reply.toString(StandardCharsets.UTF_8).trim();
        }
    }
}
