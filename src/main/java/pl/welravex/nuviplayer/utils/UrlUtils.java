/*
 * Rewrites query parameters in URL strings and adds a scheme to URLs that start with "//".
 * replaceParameter replaces the values of named parameters passed as name/value pairs.
 * getImgUrlWithScreenDim sets the dstw/dsth size parameters, swapped to suit the current screen
 * orientation, and can also set srcw/srch. Both query rewriters split the URL on '?' and rebuild
 * it from the first two pieces. On any runtime error they return the input unchanged.
 */
package pl.welravex.nuviplayer.utils;

import android.content.res.Configuration;

import pl.welravex.nuviplayer.NuviApp;

import timber.log.Timber;

/**
 * Utility class to deal with URL parameters that are identified by its' keywords eg. dstw=,dsth=
 *
 */
public class UrlUtils
{
    private static final String UTF_8 = "utf-8";
    private static final String TAG_HTTP = "http:";
    private static final String TAG_DOUBLE_SLASH = "//";

    public static String replaceParameter(String url, String... parameters)
    {
        try
        {
            // An empty parameters array skips the rewrite, so the URL comes back as given.
            if (parameters.length > 0)
            {
                // A URL with no '?' leaves urlTmp with one element, so urlTmp[1] throws and the
                // catch returns the original URL. Text after a second '?' is not copied into the
                // result.
                String[] urlTmp = url.split("\\?");
                String[] params = urlTmp[1].split("&");
                StringBuilder newUrlBuilder = new StringBuilder();
                newUrlBuilder.append(urlTmp[0]);
                newUrlBuilder.append('?');

                // Arguments are read as name/value pairs; a trailing name with no value is skipped
                // by the length check below.
                for (int i = 0; i < parameters.length; i = i + 2)
                {
                    String paramName = parameters[i];
                    if (parameters.length > i + 1)
                    {
                        String newParamValue = parameters[i + 1];
                        for (int j = 0; j < params.length; j++)
                        {
                            // Only the first parameter with that name is replaced, and names not
                            // already in the query are not added. For example, "a?w=1&h=2" with
                            // ("h", "5", "x", "9") gives "a?w=1&h=5".
                            if (params[j].startsWith(paramName + "="))
                            {
                                // A null value produces an empty assignment such as "h=".
                                params[j] = paramName + "=" + (newParamValue != null ? newParamValue : "");
                                break;
                            }
                        }
                    }
                }

                for (int i = 0; i < params.length; i++)
                {
                    newUrlBuilder.append(params[i]);
                    if (i < params.length - 1)
                    {
                        newUrlBuilder.append('&');
                    }
                }
                return newUrlBuilder.toString();
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Modify image width and height according to curent screen size and orientation.
     *
     */
    public static String getImgUrlWithScreenDim(String input, int width, int height, String denominatorWidth, String denominatorHeight)
    {
        try
        {
            int currentOrientation = NuviApp.getAppContext().getResources().getConfiguration().orientation;
            // Swaps the two values so the larger one follows the orientation. For example,
            // landscape with 720 x 1280 becomes 1280 x 720, and portrait with 1280 x 720 becomes
            // 720 x 1280.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && height > width || currentOrientation == Configuration.ORIENTATION_PORTRAIT && width > height)
            {
                int temp = width;
                width = height;
                height = temp;
            }

            String[] urlTmp = input.split("\\?");
            String[] params = urlTmp[1].split("&");

            StringBuilder newUrlBuilder = new StringBuilder();
            newUrlBuilder.append(urlTmp[0]);
            newUrlBuilder.append('?');

            for (int i = 0; i < params.length; i++)
            {
                String paramVal = params[i];

                if (paramVal.startsWith("dstw="))
                {
                    paramVal = "dstw=" + width;
                }

                if (paramVal.startsWith("dsth="))
                {
                    paramVal = "dsth=" + height;
                }

                // A null denominator leaves any existing srcw or srch value untouched.
                if (denominatorWidth != null && paramVal.startsWith("srcw="))
                {
                    paramVal = "srcw=" + denominatorWidth;
                }

                if (denominatorHeight != null && paramVal.startsWith("srch="))
                {
                    paramVal = "srch=" + denominatorHeight;
                }

                newUrlBuilder.append(paramVal);
                // A '&' follows every parameter, including the last. For example,
                // "img?dstw=1&dsth=2" becomes "img?dstw=1280&dsth=720&".
                newUrlBuilder.append('&');

            }

            return newUrlBuilder.toString();
        }
        catch (Exception e)
        {
            // Any failure, such as a missing '?' or an unavailable app context, is logged and the
            // input is returned as it was.
            Timber.e(e.getMessage());
            return input;
        }
    }

    /**
     * Add prefix for url with dual slash
     */
    public static String getProperPathPrefix(String url)
    {
        String correctUrl = url;
        if (url != null && url.startsWith(TAG_DOUBLE_SLASH))
        {
            correctUrl = TAG_HTTP + url;
        }
        return correctUrl;
    }
}
