package pl.welravex.adoceanvastlib.model.adself;

/**
 * An address called when the ad fails; the error code is appended to it.
 */
public class Error
{
    private final String errorUrl;

    public Error(String errorUrl)
    {
        this.errorUrl = errorUrl;
    }

    public String getErrorUrl()
    {
        return errorUrl;
    }

    @Override
    public String toString()
    {
        return "Error{errorUrl='" + errorUrl + "'}";
    }
}
