// ShareSDK（cn.sharesdk.framework.Platform）的替身：一个分享平台（只有名字）及其分享参数。
package cn.sharesdk.framework;

/**
 * Carries only a name and five share fields; ShareSDK's Platform also has share, authorize and
 * listener methods.
 */
public abstract class Platform {

    public abstract String getName();

    /**
     * 分享到平台的内容
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
