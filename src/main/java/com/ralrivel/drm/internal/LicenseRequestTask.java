/*
 * Base for tasks that obtain a license and report every failure as a LicenseRequestFailed event
 * carrying the subclass's request parameters, so neither public path throws. refreshLicense sends
 * the license request and then hands three time values to the native layer. loadContent first
 * reads the start of the media, over plain HTTP with a ranged GET that follows redirects, or from
 * a local file. It then sends the license request, passes the read bytes to processBuffer and
 * reports the decrypt outcome. The requested flag records that a request reached OK.
 */
package com.ralrivel.drm.internal;

import android.net.Uri;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public abstract class LicenseRequestTask extends NativeTask
{

    public LicenseRequestTask(DrmContext drmContext)
    {
        super(drmContext);
        // Becomes true after a sendRequest returns OK and is never reset.
        requested = false;
    }

    protected final void refreshLicense(String url, long firstTime, long secondTime, long thirdTime)
    {
        if(!isNetworkAvailable())
            sendEvent(WVEvent.LicenseRequestFailed, WVStatus.CantConnectToDrmServer, "Network inaccessible", getRequestParams());
        else
        {
            WVStatus wvstatus = sendRequest(url, RequestType.RequestLicense);
            if(wvstatus != WVStatus.OK)
            {
                sendEvent(WVEvent.LicenseRequestFailed, wvstatus, getResponseMessage(), getRequestParams());
                return;
            }
            // Set before the native time update, so isRequested stays true even when that update
            // then fails.
            requested = true;
            // The object's hash code identifies this task to the native call; on an OK result no
            // event is sent from here.
            int i = JNI.getInstance().setLicenseTimes(getNativeContext(), hashCode(), firstTime, secondTime, thirdTime);
            WVStatus refreshStatus = WVStatus.fromCode(i);
            if(refreshStatus != WVStatus.OK)
            {
                sendEvent(WVEvent.LicenseRequestFailed, refreshStatus, "License refresh failed (rlt:rl)", getRequestParams());
                return;
            }
        }
    }

    protected final void loadContent(String url, String basePath)
    {
        // length starts at the full 5120-byte capacity and is only narrowed; the direct buffer of
        // the same size holds the bytes later passed to processBuffer.
        int length = 5120;
        byte data[] = new byte[5120];
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(5120);
        if(!isNetworkAvailable())
        {
            sendEvent(WVEvent.LicenseRequestFailed, WVStatus.CantConnectToDrmServer, "Network inaccessible (rt:rl)", getRequestParams());
            return;
        }
        if(url.startsWith("http://"))
        {
            // Fetch the start of the media, following redirects, until enough data is read
            while(true)
            {
                Uri uri = Uri.parse(url);
                int port = uri.getPort();
                if(port == -1)
                    port = 80;
                Socket socket;
                try
                {
                    socket = new Socket(uri.getHost(), port);
                }
                catch(UnknownHostException unknownhostexception)
                {
                    sendEvent(WVEvent.LicenseRequestFailed, WVStatus.CantConnectToMediaServer, "Unknown host: " + unknownhostexception.getMessage() + ", " + url + " (rt:rl)", getRequestParams());
                    return;
                }
                catch(IOException ioexception)
                {
                    sendEvent(WVEvent.LicenseRequestFailed, WVStatus.CantConnectToMediaServer, "new socket IOException: " + ioexception.getMessage() + ", " + url + " (rt:rl)", getRequestParams());
                    return;
                }
                String requestLine = "GET " + uri.getPath();
                if(uri.getQuery() != null)
                    requestLine = requestLine + "?" + uri.getQuery();
                // Range 0-4096 is inclusive, asking for at most 4097 bytes of the resource.
                String request = requestLine + " HTTP/1.1\r\nHost: " + uri.getHost() + "\r\nRange: bytes=0-4096\r\n\r\n";
                OutputStream outputstream;
                try
                {
                    outputstream = socket.getOutputStream();
                    outputstream.write(request.getBytes(), 0, request.length());
                }
                catch(IOException ioexception)
                {
                    // A failed write closes the socket; later failure paths close the streams
                    // instead.
                    try
                    {
                        socket.close();
                    }
                    catch(IOException closeexception) { }
                    sendEvent(WVEvent.LicenseRequestFailed, WVStatus.LostConnection, "IOException while writing to media server: " + ioexception.getMessage() + ", " + url + " (rt:rl)", getRequestParams());
                    return;
                }
                InputStream inputstream;
                int received;
                int waited;
                try
                {
                    inputstream = socket.getInputStream();
                    received = 0;
                    waited = 0;
                }
                catch(IOException ioexception)
                {
                    try
                    {
                        outputstream.close();
                    }
                    catch(IOException closeexception) { }
                    sendEvent(WVEvent.LicenseRequestFailed, WVStatus.LostConnection, "IOException while retrieving input stream: " + ioexception.getMessage() + ", " + url + " (rt:rl)", getRequestParams());
                    return;
                }
                boolean redirected;
                while(true)
                {
                    // Polling ends once 3072 bytes are buffered; each pass reads only what
                    // available() reports, into the space left in the 5120-byte array.
                    if(received >= 3072)
                    {
                        redirected = false;
                        break;
                    }
                    try
                    {
                        if(inputstream.available() > 0)
                            received += inputstream.read(data, received, 5120 - received);
                    }
                    catch(IOException ioexception)
                    {
                        try
                        {
                            outputstream.close();
                            inputstream.close();
                        }
                        catch(IOException closeexception) { }
                        sendEvent(WVEvent.LicenseRequestFailed, WVStatus.LostConnection, "IOException while retrieving data: " + ioexception.getMessage() + ", " + url + " (rt:rl)", getRequestParams());
                        return;
                    }
                    if(received > 0)
                    {
                        // Headers are re-scanned on every pass; a location found by
                        // parseConnection restarts the outer loop on the new url with the buffer
                        // reused from offset 0.
                        int headerEnd = LocalMediaProxy.findHeaderEnd(data, received);
                        if(headerEnd > 0)
                        {
                            String location = LocalMediaProxy.parseConnection(new String(data, 0, headerEnd));
                            if(location != null)
                            {
                                url = location;
                                received = 0;
                                redirected = true;
                                break;
                            }
                        }
                    }
                    try
                    {
                        Thread.sleep(10L);
                        waited += 10;
                    }
                    catch(InterruptedException interruptedexception) { }
                    // Only sleep time counts toward the 10000 ms limit, about 1000 polls of 10 ms;
                    // time spent in read is not added.
                    if(waited > 10000)
                    {
                        try
                        {
                            outputstream.close();
                            inputstream.close();
                        }
                        catch(IOException closeexception) { }
                        sendEvent(WVEvent.LicenseRequestFailed, WVStatus.LostConnection, "Media server taking too long to respond: " + url + " (rt:rl)", getRequestParams());
                        return;
                    }
                }
                try
                {
                    outputstream.close();
                    inputstream.close();
                }
                catch(IOException closeexception) { }
                if(!redirected)
                {
                    int headerEnd = LocalMediaProxy.findHeaderEnd(data, received);
                    // Body length is what follows the headers, e.g. received 3500 and headerEnd
                    // 300 give 3200, below both the 4820 bytes of room and the buffer's 5120
                    // remaining, so all 3200 are copied.
                    length = received - headerEnd;
                    if(headerEnd <= 0)
                    {
                        sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "No content " + headerEnd + "-" + length + " (rt:rl1)", getRequestParams());
                        return;
                    }
                    if(length <= 0)
                    {
                        sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "No content " + length + " (rt:rl1)", getRequestParams());
                        return;
                    }
                    int room = 5120 - headerEnd;
                    if(length > room)
                        length = room;
                    if(length > bytebuffer.remaining())
                        length = bytebuffer.remaining();
                    try
                    {
                        bytebuffer.put(data, headerEnd, length);
                        // This break is the only normal exit from the outer loop.
                        break;
                    }
                    catch(IndexOutOfBoundsException indexoutofboundsexception)
                    {
                        sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "Index out of bounds " + headerEnd + "-" + length + " (rt:rl1)", getRequestParams());
                        return;
                    }
                }
            }
        } else
        {
            if(!url.startsWith("file://"))
            {
                StringBuilder stringbuilder;
                // A slash is inserted only when basePath does not end with one and url does not
                // start with one, e.g. "/data/media" and "a.wvm" give "/data/media/a.wvm"; an
                // empty basePath gives "/a.wvm".
                if(basePath.length() != 0 && basePath.charAt(basePath.length() - 1) == '/' || url.charAt(0) == '/')
                    stringbuilder = (new StringBuilder()).append(basePath);
                else
                    stringbuilder = (new StringBuilder()).append(basePath).append('/');
                url = stringbuilder.append(url).toString();
            }
            int read;
            try
            {
                if(url.startsWith("file://"))
                    url = url.substring(7);
                RandomAccessFile randomaccessfile = new RandomAccessFile(url, "r");
                // A single read of at most 5120 bytes; an empty file returns -1 and is rejected
                // below as BadMedia.
                read = randomaccessfile.read(data);
                randomaccessfile.close();
            }
            catch(FileNotFoundException filenotfoundexception)
            {
                sendEvent(WVEvent.LicenseRequestFailed, WVStatus.FileNotPresent, "File " + url + " not found, " + filenotfoundexception.getMessage() + " (rt:rl)", getRequestParams());
                return;
            }
            catch(IOException ioexception)
            {
                sendEvent(WVEvent.LicenseRequestFailed, WVStatus.FileNotPresent, "IOException (" + ioexception.getMessage() + ") during file " + url + " read (rt:rl)", getRequestParams());
                return;
            }
            if(read <= 0)
            {
                sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "No data present in file " + url + ", " + read + " (rt:rl)", getRequestParams());
                return;
            }
            if(read <= 5120)
                length = read;
            if(length > bytebuffer.remaining())
                length = bytebuffer.remaining();
            try
            {
                bytebuffer.put(data, 0, length);
            }
            catch(IndexOutOfBoundsException indexoutofboundsexception)
            {
                sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "Index ouf of bounds in file " + url + ", " + length + " (rt:rl)", getRequestParams());
                return;
            }
        }
        // The license request is sent only after media bytes are buffered, and a failure here
        // skips processBuffer.
        WVStatus wvstatus = sendRequest(url, RequestType.RequestLicense);
        if(wvstatus != WVStatus.OK)
        {
            sendEvent(WVEvent.LicenseRequestFailed, wvstatus, getResponseMessage(), getRequestParams());
            return;
        }
        requested = true;
        // processBuffer is expected to return status, native DRM status and message; fewer than
        // three entries count as BadMedia.
        String results[] = processBuffer(bytebuffer, length);
        if(results.length < 3)
        {
            sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "Decrypt call Error (rt:rl)", getRequestParams());
            return;
        }
        int status = Integer.parseInt(results[0]);
        int drmStatus = Integer.parseInt(results[1]);
        String message = results[2];
        // Status 1 means unencrypted content; status 0 fails only when drmStatus is negative; any
        // other status fails. Success sends no event from this method.
        switch(status)
        {
        case 1:
            sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "Content is not encrypted", getRequestParams());
            break;

        case 0:
            if(drmStatus < 0)
                sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "Decryption Error: " + status + ": " + message + " (rt:rl)", getRequestParams());
            break;

        default:
            sendEvent(WVEvent.LicenseRequestFailed, WVStatus.BadMedia, "Decryption Error: " + status + ": " + message + " (rt:rl)", getRequestParams());
            break;
        }
    }

    /**
     * The map each subclass supplies is attached to every failure event sent from this class.
     */
    protected abstract HashMap<String, Object> getRequestParams();

    protected final boolean isRequested()
    {
        return requested;
    }

    private boolean requested;
}
