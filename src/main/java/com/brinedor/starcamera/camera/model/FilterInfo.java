package com.brinedor.starcamera.camera.model;

/**
 * One LUT filter of a Filter group. Icons and paths are asset URLs, http URLs or local files.
 */
public class FilterInfo {
    public int id;
    public String name;
    public String name_cn;
    public String name_tw;
    public String icon;
    public String smallIcon;
    public int type;
    public String lutPath;
    public String picPath;
    public ResType resType = ResType.ASSET;
    public boolean isFavorite;
    /** Background color of the item's gallery page, as Color.parseColor reads it. */
    public String mColor;
}
