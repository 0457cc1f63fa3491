/*
 * A node of the area tree that OptionData fills from JSON. Strings default to empty.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;
import java.util.List;

/** A province, city or district, with the areas below it. */
public class Area extends BaseDataBean {
    private String id = "";
    private String name = "";
    private List<Area> child;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Never returns null, so leaf districts yield an empty list that OptionData copies without a
     * null check.
     */
    public List<Area> getChild() { return child == null ? child = new ArrayList<>() : child; }
    public void setChild(List<Area> child) { this.child = child; }
}
