/* Stand-in for the Umeng share SDK's UMWeb: a web page to share, with its title, description and picture. */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** Title, description and address as one text. */
    public String toText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, description, url}) {
            if (part != null && !part.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part.trim());
            }
        }
        return text.toString();
    }
}
