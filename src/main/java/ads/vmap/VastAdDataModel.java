package ads.vmap;

/** VMAP中VASTAdData标签对应的model类
 */

public class VastAdDataModel {
    /**
     * Raw text of the VastAdDataModel element, or the inline VAST document in it as XML. The VAST
     * inside is not parsed.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setData(String content) {
        this.content = content;
    }
}
