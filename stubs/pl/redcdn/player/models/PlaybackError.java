// Stand-in for pl.redcdn.player.models.PlaybackError, an error of the media player library (a
// renderer, not served): its code, message, the HTTP/diagnostic details and the exception behind it.
package pl.redcdn.player.models;

public class PlaybackError {
    private final int code;
    private final String msg;
    private final int atdsErrorCode;
    private final String atdsErrorString;
    private final String diagnosticCode;
    private final int type;
    private final Exception exception;

    public PlaybackError(int code, String msg, int atdsErrorCode, String atdsErrorString,
                         String diagnosticCode, int type, Exception exception) {
        this.code = code;
        this.msg = msg;
        this.atdsErrorCode = atdsErrorCode;
        this.atdsErrorString = atdsErrorString;
        this.diagnosticCode = diagnosticCode;
        this.type = type;
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getAtdsErrorCode() {
        return atdsErrorCode;
    }

    public String getAtdsErrorString() {
        return atdsErrorString;
    }

    public String getDiagnosticCode() {
        return diagnosticCode;
    }

    public int getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }
}
