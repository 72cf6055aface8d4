/*
 * Plain data holder for a preview entry's id, resource type, resource URL and title, with a getter
 * and setter for each and no logic.
 */
package fm.jiecao.jcvideoplayer_lib.bean;

public class PhotoPreviewBean {
    private int id;
    private int resourceType;
    private String resourceUrl;
    private String title;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getResourceType() { return resourceType; }
    public void setResourceType(int resourceType) { this.resourceType = resourceType; }
    public String getResourceUrl() { return resourceUrl; }
    public void setResourceUrl(String resourceUrl) { this.resourceUrl = resourceUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
