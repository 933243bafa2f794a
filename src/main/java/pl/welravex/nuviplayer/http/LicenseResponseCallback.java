package pl.welravex.nuviplayer.http;

public interface LicenseResponseCallback {

    /**
     * The renewal server answered 200 or 401; request is the hash that was sent.
     */
    void onLicenseDataFetched(int code, String data, String request);

    /**
     * Any other answer, or -1 with the exception when no answer came.
     */
    void onLicenseDataFetchFailed(Integer code, String errorData, Throwable throwable);
}
