package pl.welravex.adplugin.share.pojo;

/**
 * A message of the ad page, {"method": ..., "parameters": [...]}, as Gson reads it.
 */
public class CustomServerObject {
    private Parameters[] parameters;

    public Parameters[] getParameters() {
        return parameters;
    }
}
