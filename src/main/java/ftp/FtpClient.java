package ftp;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import javax.net.SocketFactory;

import org.apache.commons.net.ftp.FTPClient;

/**
 * commons-net's FTPClient, with the state that the app's own connect and login code sets kept in
 * fields of its own. onConnected hands the connected socket over to the client, and the transfer
 * settings go to the client before each data connection opens.
 */
public class FtpClient extends FTPClient {
    public int reconnectDelay = _timeout_;
    public String hostName;
    public SocketFactory socketFactory = _socketFactory_;
    public Socket socket;
    public int connectTimeout = super.connectTimeout;
    public int port = getDefaultPort();
    public int lastReplyCode;
    public int dataConnectionMode = getDataConnectionMode();
    public String passiveHost;
    public int passivePort = -1;
    public int fileType = ASCII_FILE_TYPE;
    public int transferMode = STREAM_TRANSFER_MODE;
    public int bufferSize = getBufferSize();
    public Duration keepAliveTimeout = getControlKeepAliveTimeoutDuration();
    public Duration keepAliveReplyTimeout = getControlKeepAliveReplyTimeoutDuration();
    public Duration dataTimeout = getDataTimeout();
    private int sentFileType = ASCII_FILE_TYPE;
    private int sentTransferMode = STREAM_TRANSFER_MODE;

    /** Takes over the socket that the caller connected to hostName, and reads the server's greeting. */
    public void onConnected() throws IOException {
        _hostname_ = hostName;
        _socket_ = socket;
        setDefaultTimeout(reconnectDelay);
        _connectAction_();
        lastReplyCode = getReplyCode();
        sentFileType = ASCII_FILE_TYPE;
        sentTransferMode = STREAM_TRANSFER_MODE;
    }

    @Override
    public int sendCommand(String command, String args) throws IOException {
        return lastReplyCode = super.sendCommand(command, args);
    }

    public boolean changeDir(String pathname) throws IOException {
        return changeWorkingDirectory(pathname);
    }

    @Override
    protected Socket _openDataConnection_(String command, String arg) throws IOException {
        if (dataConnectionMode == PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
            enterLocalPassiveMode();
        }
        if (fileType != sentFileType && setFileType(fileType)) {
            sentFileType = fileType;
        }
        if (transferMode != sentTransferMode && setFileTransferMode(transferMode)) {
            sentTransferMode = transferMode;
        }
        setBufferSize(bufferSize);
        setControlKeepAliveTimeout(keepAliveTimeout);
        setControlKeepAliveReplyTimeout(keepAliveReplyTimeout);
        setDataTimeout(dataTimeout);
        return super._openDataConnection_(command, arg);
    }
}
