package com.brinedor.starcamera.camera.model;

import java.util.ArrayList;

import unnamed.PrismaFilterInfo;

/**
 * A group of filters as the gallery shows it and FilterInfoManager archives it.
 */
public class FilterGroup {
    /** Id of the group that holds the user's favourite filters. */
    public static final int FAVORITE_GROUP_ID = -1;

    public int groupId;
    public String groupName;
    public String groupName_cn;
    public String groupName_tw;
    public String description;
    public String description_cn;
    public String description_tw;
    public String smallIcon;
    public String bigIcon;
    public String minVer;
    public ArrayList<FilterInfo> filterInfos = new ArrayList<FilterInfo>();
    public ArrayList<PrismaFilterInfo> prismaInfos = new ArrayList<PrismaFilterInfo>();
    public boolean needBuy;
    public boolean needRate;
    public boolean isNew;
    public FilterType filterType = FilterType.Filter;
    public ResType resType = ResType.ASSET;
    public String filterShowIconForBuy;
    public String skuId;
    public String groupZipUrl;

    /**
     * Turns this group into the empty favourites group.
     */
    public void generateSelfFavoriteGrouop() {
        groupId = FAVORITE_GROUP_ID;
        groupName = "Favorite";
        groupName_cn = "收藏";
        groupName_tw = "收藏";
        filterType = FilterType.Filter;
        isNew = false;
        filterInfos = new ArrayList<FilterInfo>();
    }
}
