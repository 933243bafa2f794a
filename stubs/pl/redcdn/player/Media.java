// Part of the stand-in for pl.redcdn.player (the media player library that plays DASH/HLS/VOD
// streams, a renderer that is not served): reads a stream's manifest (DASH MPD, HLS playlist) or an
// MP4 file's header for what the player reports: duration or live window, qualities, audio and text
// tracks, protection. Failures carry the player's error codes (5 HTTP status, 6 unknown content,
// 8 read error, 9 bad URL, 11 parse error, 99/400/"9900" no connection).
package pl.redcdn.player;

import android.net.Uri;
import android.util.Xml;

import com.google.android.exoplayer.chunk.Format;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Media {
    static final int TYPE_DASH = 0;
    static final int TYPE_HLS = 2;
    static final int TYPE_OTHER = 3;
    private static final int MAX_BYTES = 32 * 1024 * 1024;
    private static final Pattern ISO_DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");
    private static final Pattern HLS_ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    final Uri uri;
    int type;
    boolean live;
    long durationMs = -1;
    long windowMs;
    long availabilityStartTime = -1;
    boolean protectedContent;
    long bytesLoaded;
    final List<Format> videoFormats = new ArrayList<>();
    final List<Format> audioTracks = new ArrayList<>();
    final List<Format> textTracks = new ArrayList<>();

    static class MediaException extends Exception {
        final int code;
        final int atdsErrorCode;
        final String diagnosticCode;

        MediaException(int code, int atdsErrorCode, String diagnosticCode, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
            this.atdsErrorCode = atdsErrorCode;
            this.diagnosticCode = diagnosticCode;
        }
    }

    private Media(Uri uri) {
        this.uri = uri;
    }

    static Media read(Uri uri, Map<String, String> headers) throws MediaException {
        Media media = new Media(uri);
        byte[] data = load(uri, headers);
        media.bytesLoaded = data.length;
        String text = new String(data, 0, Math.min(data.length, 4096), StandardCharsets.UTF_8).trim();
        try {
            if (text.startsWith("#EXTM3U")) {
                media.type = TYPE_HLS;
                media.readHls(new String(data, StandardCharsets.UTF_8), headers);
            } else if (text.contains("<MPD")) {
                media.type = TYPE_DASH;
                media.readDash(new String(data, StandardCharsets.UTF_8));
            } else if (data.length >= 8 && "ftyp".equals(new String(data, 4, 4, StandardCharsets.US_ASCII))) {
                media.type = TYPE_OTHER;
                media.readMp4(ByteBuffer.wrap(data));
            } else {
                throw new MediaException(6, 0, null, "Unknown content: " + uri, null);
            }
        } catch (MediaException e) {
            throw e;
        } catch (Exception e) {
            throw new MediaException(11, 0, null, "Cannot parse " + uri + ": " + e, e);
        }
        return media;
    }

    private static byte[] load(Uri uri, Map<String, String> headers) throws MediaException {
        String scheme = uri.getScheme();
        try (InputStream in = open(uri, scheme, headers)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0 && out.size() < MAX_BYTES) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (MediaException e) {
            throw e;
        } catch (MalformedURLException e) {
            throw new MediaException(9, 0, null, "Malformed URL: " + uri, e);
        } catch (UnknownHostException | ConnectException | SocketTimeoutException e) {
            throw new MediaException(99, 400, "9900", "No connection: " + uri, e);
        } catch (IOException e) {
            throw new MediaException(8, 0, null, "Cannot read " + uri + ": " + e, e);
        }
    }

    private static InputStream open(Uri uri, String scheme, Map<String, String> headers)
            throws IOException, MediaException {
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(new File(uri.getPath()));
        }
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new MalformedURLException("Unsupported scheme " + scheme);
        }
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        int status = ((HttpURLConnection) connection).getResponseCode();
        if (status >= 400) {
            ((HttpURLConnection) connection).disconnect();
            throw new MediaException(5, status, null, "Response code " + status + ": " + uri, null);
        }
        return connection.getInputStream();
    }

    static long parseIsoDuration(String value) {
        if (value == null) {
            return -1;
        }
        Matcher m = ISO_DURATION.matcher(value.trim());
        if (!m.matches()) {
            return -1;
        }
        double seconds = (m.group(1) != null ? Long.parseLong(m.group(1)) * 86400 : 0)
                + (m.group(2) != null ? Long.parseLong(m.group(2)) * 3600 : 0)
                + (m.group(3) != null ? Long.parseLong(m.group(3)) * 60 : 0)
                + (m.group(4) != null ? Double.parseDouble(m.group(4)) : 0);
        return Math.round(seconds * 1000);
    }

    private void readDash(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String setType = null;
        String setMime = null;
        String setLang = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "MPD":
                    live = "dynamic".equals(parser.getAttributeValue(null, "type"));
                    durationMs = parseIsoDuration(parser.getAttributeValue(null, "mediaPresentationDuration"));
                    windowMs = Math.max(0, parseIsoDuration(parser.getAttributeValue(null, "timeShiftBufferDepth")));
                    String start = parser.getAttributeValue(null, "availabilityStartTime");
                    if (start != null) {
                        availabilityStartTime = Instant.parse(start).toEpochMilli();
                    }
                    break;
                case "AdaptationSet":
                    setType = parser.getAttributeValue(null, "contentType");
                    setMime = parser.getAttributeValue(null, "mimeType");
                    setLang = parser.getAttributeValue(null, "lang");
                    String kind = kind(setType, setMime);
                    if ("audio".equals(kind)) {
                        audioTracks.add(new Format(attr(parser, "id", setLang), setMime, -1, -1, -1, -1, -1, -1,
                                setLang, null));
                    } else if ("text".equals(kind)) {
                        textTracks.add(new Format(attr(parser, "id", setLang), setMime, -1, -1, -1, -1, -1, -1,
                                setLang, attr(parser, "label", setLang)));
                    }
                    break;
                case "Representation":
                    String mime = attr(parser, "mimeType", setMime);
                    if ("video".equals(kind(setType, mime))) {
                        videoFormats.add(new Format(parser.getAttributeValue(null, "id"), mime,
                                intAttr(parser, "width"), intAttr(parser, "height"), frameRate(parser),
                                -1, -1, intAttr(parser, "bandwidth"), null, parser.getAttributeValue(null, "codecs")));
                    }
                    break;
                case "ContentProtection":
                    protectedContent = true;
                    break;
            }
        }
    }

    private static String kind(String contentType, String mimeType) {
        if (contentType != null) {
            return contentType;
        }
        if (mimeType == null) {
            return null;
        }
        return mimeType.startsWith("text/") || mimeType.contains("ttml") ? "text" : mimeType.split("/")[0];
    }

    private static String attr(XmlPullParser parser, String name, String fallback) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : fallback;
    }

    private static int intAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? Integer.parseInt(value) : -1;
    }

    private static float frameRate(XmlPullParser parser) {
        String value = parser.getAttributeValue(null, "frameRate");
        if (value == null) {
            return -1;
        }
        String[] parts = value.split("/");
        return parts.length == 2 ? Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]) : Float.parseFloat(value);
    }

    private void readHls(String playlist, Map<String, String> headers) throws MediaException {
        String[] lines = playlist.split("\r?\n");
        String firstVariant = null;
        double segmentsSeconds = 0;
        boolean ended = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> a = hlsAttributes(line);
                String variant = i + 1 < lines.length ? lines[i + 1].trim() : null;
                String[] resolution = a.containsKey("RESOLUTION") ? a.get("RESOLUTION").split("x") : null;
                videoFormats.add(new Format(variant, "application/x-mpegURL",
                        resolution != null ? Integer.parseInt(resolution[0]) : -1,
                        resolution != null ? Integer.parseInt(resolution[1]) : -1,
                        a.containsKey("FRAME-RATE") ? Float.parseFloat(a.get("FRAME-RATE")) : -1, -1, -1,
                        a.containsKey("BANDWIDTH") ? Integer.parseInt(a.get("BANDWIDTH")) : -1, null, a.get("CODECS")));
                if (firstVariant == null) {
                    firstVariant = variant;
                }
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> a = hlsAttributes(line);
                Format track = new Format(a.containsKey("LANGUAGE") ? a.get("LANGUAGE") : a.get("NAME"), null,
                        -1, -1, -1, -1, -1, -1, a.get("LANGUAGE"), a.get("NAME"));
                if ("AUDIO".equals(a.get("TYPE"))) {
                    audioTracks.add(track);
                } else if ("SUBTITLES".equals(a.get("TYPE"))) {
                    textTracks.add(track);
                }
            } else if (line.startsWith("#EXTINF:")) {
                segmentsSeconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (line.startsWith("#EXT-X-KEY:") && line.contains("METHOD=SAMPLE-AES")) {
                protectedContent = true;
            }
        }
        if (firstVariant != null) {
            Media variant = read(Uri.parse(resolve(uri, firstVariant)), headers);
            live = variant.live;
            durationMs = variant.durationMs;
            windowMs = variant.windowMs;
            protectedContent |= variant.protectedContent;
            bytesLoaded += variant.bytesLoaded;
        } else {
            live = !ended;
            long total = Math.round(segmentsSeconds * 1000);
            durationMs = ended ? total : -1;
            windowMs = ended ? 0 : total;
        }
    }

    private static String resolve(Uri base, String reference) {
        try {
            return new java.net.URI(base.toString()).resolve(reference).toString();
        } catch (java.net.URISyntaxException e) {
            return reference;
        }
    }

    private static Map<String, String> hlsAttributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        Matcher m = HLS_ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            attributes.put(m.group(1), m.group(2).replace("\"", ""));
        }
        return attributes;
    }

    /** Walks the MP4 boxes: moov/mvhd gives the duration, the track headers the picture size. */
    private void readMp4(ByteBuffer data) throws MediaException {
        int[] size = {-1, -1};
        readBoxes(data, 0, data.limit(), size);
        if (durationMs < 0) {
            throw new MediaException(11, 0, null, "No movie header in " + uri, null);
        }
        videoFormats.add(new Format("0", "video/mp4", size[0], size[1], -1, -1, -1,
                durationMs > 0 ? (int) (bytesLoaded * 8000 / durationMs) : -1, null, null));
    }

    private void readBoxes(ByteBuffer data, int position, int end, int[] pictureSize) {
        while (position + 8 <= end) {
            long size = data.getInt(position) & 0xffffffffL;
            String box = new String(new byte[]{data.get(position + 4), data.get(position + 5),
                    data.get(position + 6), data.get(position + 7)}, StandardCharsets.US_ASCII);
            int header = 8;
            if (size == 1) {
                size = data.getLong(position + 8);
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header || position + size > end) {
                return;
            }
            int body = position + header;
            if (box.equals("moov") || box.equals("trak")) {
                readBoxes(data, body, (int) (position + size), pictureSize);
            } else if (box.equals("mvhd")) {
                boolean v1 = data.get(body) == 1;
                long timescale = data.getInt(body + (v1 ? 20 : 12)) & 0xffffffffL;
                long duration = v1 ? data.getLong(body + 24) : data.getInt(body + 16) & 0xffffffffL;
                durationMs = timescale > 0 ? duration * 1000 / timescale : -1;
            } else if (box.equals("tkhd")) {
                int w = data.getInt((int) (position + size - 8)) >> 16;
                int h = data.getInt((int) (position + size - 4)) >> 16;
                if (w > 0 && h > 0) {
                    pictureSize[0] = w;
                    pictureSize[1] = h;
                }
            }
            position += size;
        }
    }
}
