package app.model;

/**
 * One banner image name, with the base URL that "home" pages put in front of it. Only image and
 * baseUrl are kept.
 */
public class BannerImage {
    String image, baseUrl;

    public BannerImage(String id, String image, String baseUrl, String link) {
        this.image = image;
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getImage() {
        return image;
    }
}
