package pl.welravex.nuvinbtheme.model;

/**
 * What the share button sends: subject, message and chooser title, and the article it points at.
 * A null subject or chooser title falls back to the theme's default text.
 */
public class MovieInfoTheme {

    private final String shareSubject;
    private final String shareMessage;
    private final String shareIntentTitle;
    private final String articleTitle;
    private final String articleUrl;

    public MovieInfoTheme(String shareSubject, String shareMessage, String shareIntentTitle,
                          String articleTitle, String articleUrl) {
        this.shareSubject = shareSubject;
        this.shareMessage = shareMessage;
        this.shareIntentTitle = shareIntentTitle;
        this.articleTitle = articleTitle;
        this.articleUrl = articleUrl;
    }

    public String getShareSubject() {
        return shareSubject;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getShareIntentTitle() {
        return shareIntentTitle;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }
}
