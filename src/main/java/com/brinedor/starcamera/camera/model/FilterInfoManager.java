/*
 * Keeps the camera's filter catalog in one lazily created instance: a list of filter groups, flat
 * per-id indexes of their regular and prisma entries, the groups that need purchase, an in-memory
 * favorites group and temporary online data. Construction loads groups stored as JSON through
 * ArchiveStore. If none load, it builds four built-in groups and writes them back, then fills the
 * flat indexes from the groups when they are still empty. Adding a group updates the list and both
 * indexes together, then starts a background JSON write of a snapshot of the group list.
 * Favorites, the temporary online data and the download list are never part of that write.
 */
package com.brinedor.starcamera.camera.model;

import android.util.Log;

import com.brinedor.comlib.util.AsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.PrismaFilterInfo;
import unnamed.SettingsHelper;
import unnamed.ArchiveStore;

/**
 * No method here is synchronized and every list is a plain ArrayList. Only the background archive
 * task runs off the caller's thread, and it works on its own copy of the group list.
 */
public class FilterInfoManager {
	private static final String TAG = "FilterInfoManager";
	/**
	 * Created by the first getInstance call and never replaced afterwards.
	 */
	private static FilterInfoManager instance;

	/**
	 * Group list that is written to and read from ArchiveStore. Newly added groups go to the front
	 * and the built-in groups follow.
	 */
	private ArrayList<FilterGroup> commonGroupArray = new ArrayList<FilterGroup>();
	/**
	 * Flat index of every FilterInfo across the groups, searched by id. Each entry is the same
	 * object its group holds, so flag changes made through either one show in both.
	 */
	private ArrayList<FilterInfo> commonFilters = new ArrayList<FilterInfo>();

	/**
	 * Groups whose needBuy flag is set. They are added by findNeedBuyGroup and dropped by
	 * addCommonGroup once a group with the same id is added.
	 */
	private ArrayList<FilterGroup> needBuyGroupArray = new ArrayList<FilterGroup>();

	/**
	 * Created on first use and kept only in memory, because archive writes commonGroupArray alone.
	 */
	private FilterGroup favoriteGroup = null;
	/**
	 * Only setTempInfo changes the contents of this list, and it never replaces the list object
	 * itself.
	 */
	private ArrayList<FilterInfo> onlineTempInfo = new ArrayList<FilterInfo>();
	private FilterGroup onlineTempGroup = null;

	/**
	 * Only get and set here; nothing in this class reads or fills it.
	 */
	private ArrayList<FilterGroup> downloadArray = new ArrayList<FilterGroup>();
	
	/**
	 * Flat index of every PrismaFilterInfo across the groups, searched by getPrismaInfoById.
	 */
	private ArrayList<PrismaFilterInfo> commonPrismas = new ArrayList<PrismaFilterInfo>();
	/**
	 * Order matters. unArchive must fill the group list before the emptiness check, and need-buy
	 * groups can only be found once groups exist. The indexes are rebuilt only when empty, which
	 * happens on the stored-data path, because initLocalFilters fills them itself.
	 */
	public FilterInfoManager() {
		unArchive();
		// The list is empty after unArchive when nothing was stored, the stored JSON failed to
		// parse, or the deletePreArchive flag skipped loading. In each case the built-in set is
		// built and written back.
		if (commonGroupArray != null && commonGroupArray.size() == 0) {
			initLocalFilters();
			archive();
		}

		findNeedBuyGroup();
		if (commonFilters == null || commonFilters.size() == 0) {
			handleData2Filters();
		}
		if (commonPrismas == null || commonPrismas.size() == 0){
			handleData2Prismas();
		}
	}

	/**
	 * The first call runs the whole constructor on the calling thread, including the synchronous
	 * ArchiveStore read and JSON parse.
	 */
	public static FilterInfoManager getInstance() {
		if (instance == null) {
			synchronized (FilterInfoManager.class) {
				instance = new FilterInfoManager();
			}
		}
		return instance;
	}

	public ArrayList<FilterGroup> getDownloadArray() {
        return downloadArray;
    }

    public void setDownloadArray(ArrayList<FilterGroup> downloadArray) {
        this.downloadArray = downloadArray;
    }

	public ArrayList<FilterGroup> getNeedBuyGroupArray() {
		return needBuyGroupArray;
	}
	/**
	 * Only appends, and skips groups that contains already reports as present. Calling it again
	 * after new groups arrive picks up any new needBuy groups.
	 */
	public void findNeedBuyGroup(){

		if (commonGroupArray != null ){
			for (FilterGroup fg : commonGroupArray){
				if (fg.needBuy){
					if(!needBuyGroupArray.contains(fg)){
						needBuyGroupArray.add(fg);
					}
				}
			}
		}
	}


	public ArrayList<FilterGroup> getCommonGroupArray() {
		return commonGroupArray;
	}

	/**
	 * Linear scan comparing groupId. It returns false when the list is empty.
	 */
	public boolean isGroupExistById(int groupId) {
		if (commonGroupArray != null) {
			int size = commonGroupArray.size();

			for (int i = 0; i < size; i++) {
				FilterGroup group = commonGroupArray.get(i);
				if (group.groupId == groupId) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A group whose id is already present is neither added nor archived. Its entries are not
	 * indexed again either, so duplicate ids never reach the indexes through this path.
	 */
	public void addCommonGroup(FilterGroup group) {
		try {
			if (group != null && commonGroupArray != null && !isGroupExistById(group.groupId)) {
				// Index 0 places the newest group ahead of all earlier ones, including the
				// built-in groups.
				commonGroupArray.add(0, group);

				int size = group.filterInfos.size();
				for (int i = 0; i < size; i++) {
					commonFilters.add(group.filterInfos.get(i));
				}
				
				int prismaSize = group.prismaInfos.size();
				for (int i = 0; i < prismaSize; i++) {
					commonPrismas.add(group.prismaInfos.get(i));
				}

				// Runs only when a group was actually added. The write takes a snapshot of the
				// list that already includes the new group.
				archive();
			}
			// Runs whether or not the group was added, so offering a group whose id is already
			// present still clears it from the need-buy list.
			if (group != null && needBuyGroupArray != null) {

				for (FilterGroup f : needBuyGroupArray) {
					if (f.groupId == group.groupId) {
						needBuyGroupArray.remove(f);
						// The break stops iteration right after the removal. Continuing the
						// for-each over the modified list would throw
						// ConcurrentModificationException.
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so the caller gets no signal that the add
			// failed.
			e.printStackTrace();
		}

	}

	
	/**
	 * Searches only commonFilters, not commonPrismas, and takes the first entry with a matching
	 * id. An unknown id does nothing.
	 */
	public void addFavoriteFilterById(int id) {
		if(commonFilters != null) {
			int size = commonFilters.size();
			for (int i = 0; i < size; i++) {
				FilterInfo info = commonFilters.get(i);
				if (info.id == id) {
					this.addFavoriteFilter(info);
					break;
				}
			}
			
		}
		
	}
	
	
	
	
	public FilterGroup getFavoriteGroup() {

		// Returns null both when no favorites group exists and when it has no entries, so callers
		// only need a null check.
		return (favoriteGroup != null && favoriteGroup.filterInfos != null && favoriteGroup.filterInfos.size() != 0) ? favoriteGroup : null;
	}

	/**
	 * No duplicate check: adding the same filter twice lists it twice. The filter's isFavorite
	 * flag is not set here.
	 */
	public void addFavoriteFilter(FilterInfo filter) {
		if (favoriteGroup == null) {
			favoriteGroup = new FilterGroup();
			favoriteGroup.generateSelfFavoriteGrouop();
		}
		favoriteGroup.filterInfos.add(filter);
	}

	public void removeFavoriteFilter(FilterInfo filter) {
		if (favoriteGroup == null) {
			favoriteGroup = new FilterGroup();
			favoriteGroup.generateSelfFavoriteGrouop();
		}

		// Only the first entry with a matching id is removed. The break keeps the index loop from
		// running past the list's new, shorter end.
		int size = favoriteGroup.filterInfos.size();
		for (int i = 0; i < size; i++) {
			FilterInfo info = favoriteGroup.filterInfos.get(i);
			if (info.id == filter.id) {
				info.isFavorite = false;
				favoriteGroup.filterInfos.remove(info);
				break;
			}
		}
		
		// Also clears the flag on the index entry with that id, covering the case where the
		// favorite entry and the indexed entry are different objects.
		int commonSize = commonFilters.size();
		for (int j = 0; j < commonSize; j++) {
			FilterInfo info = commonFilters.get(j);
			if (info.id == filter.id) {
				info.isFavorite = false;
				break;
			}
				
		}

	}

	/**
	 * Copies the entries into the existing list, so lists already returned by getOnlineTempInfo
	 * see the new contents. A null argument leaves the list unchanged.
	 */
	public void setTempInfo(ArrayList<FilterInfo> onlineTempInfo) {
		if (onlineTempInfo != null) {
			this.onlineTempInfo.clear();
			this.onlineTempInfo.addAll(onlineTempInfo);
		}

	}

	public ArrayList<FilterInfo> getOnlineTempInfo() {
		return onlineTempInfo;
	}

	/**
	 * 设置tempGroup
	 * 
	 * @param onlineTempGroup
	 */
	public void setTempGroup(FilterGroup onlineTempGroup) {
		this.onlineTempGroup = onlineTempGroup;
	}

	public FilterGroup getTempGroup() {
		return onlineTempGroup;
	}

	/**
	 * 根据Id，获取组
	 * 
	 * @param groupId
	 * @return
	 */
	public FilterGroup getFilterGroupById(int groupId) {
		if (commonGroupArray != null && commonGroupArray.size() > 0) {
			int size = commonGroupArray.size();
			for (int i = 0; i < size; i++) {
				if (commonGroupArray.get(i).groupId == groupId) {
					// A lookup clears the group's isNew flag as a side effect. This change is not
					// archived until the next archive call.
					commonGroupArray.get(i).isNew = false;
					return commonGroupArray.get(i);
				}
			}
		}

		return null;
	}

	/**
	 * Linear scan, and the first entry with a matching id wins. Returns null when no entry matches
	 * or when the scan throws.
	 */
	public FilterInfo getFilterInfoById(int filterId) {
		try {

			if (commonFilters != null) {
				Iterator<FilterInfo> ite = commonFilters.iterator();
				while (ite.hasNext()) {
					FilterInfo info = ite.next();
					if (info.id == filterId) {
						return info;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Compares prismaId with each entry's id. The first match wins; null means none matched.
	 */
	public PrismaFilterInfo getPrismaInfoById(int prismaId) {
		try {

			if (commonPrismas != null) {
				Iterator<PrismaFilterInfo> ite = commonPrismas.iterator();
				while (ite.hasNext()) {
					PrismaFilterInfo info = ite.next();
					if (info.id == prismaId) {
						return info;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Flattens the groups' filterInfos in group order. Groups whose list is null or empty are
	 * skipped.
	 */
	private void handleData2Filters() {
		if (commonGroupArray != null) {
			for (FilterGroup group : commonGroupArray) {
				if (group.filterInfos != null && group.filterInfos.size() > 0) {
					commonFilters.addAll(group.filterInfos);
				}
			}
		}
	}
	
	/**
	 * Same flattening for prismaInfos, keeping group order.
	 */
	private void handleData2Prismas() {
		if (commonGroupArray != null) {
			for (FilterGroup group : commonGroupArray) {
				if (group.prismaInfos != null && group.prismaInfos.size() > 0) {
					commonPrismas.addAll(group.prismaInfos);
				}
			}
		}
	}

	/**
	 * 初始化内置滤镜
	 */
	private void initLocalFilters() {
		// Guards against the fields having been set to null, so the clears and adds below always
		// have a list to work on.
		if (commonGroupArray == null) {
			commonGroupArray = new ArrayList<FilterGroup>();
		}
		if (commonPrismas == null) {
			commonPrismas = new ArrayList<PrismaFilterInfo>();
 		}
		commonPrismas.clear();
		
		commonGroupArray.clear();
		// Groups are appended in the order 2003, 2002, 2001, 2000. The first two are Prisma groups
		// with only prismaInfos filled; the last two fill filterInfos with LUT-based entries.
		FilterGroup firstGroup = new FilterGroup();
		firstGroup.groupId = 2003;
		firstGroup.groupName = "Free";
		firstGroup.groupName_cn = "Free";
		firstGroup.groupName_tw = "Free";
		firstGroup.description = "Truth needs no color.";
		firstGroup.description_cn = "Truth needs no color.";
		firstGroup.description_tw = "Truth needs no color.";
		firstGroup.smallIcon = "file:///android_asset/filtericon/G4/d-17.png";
		firstGroup.bigIcon = "file:///android_asset/filtericon/icon_big_free.jpg";
		firstGroup.minVer = "1.0";
		firstGroup.filterInfos = new ArrayList<FilterInfo>();
		firstGroup.needBuy = false;
		firstGroup.filterType = FilterType.Prisma;
		firstGroup.filterShowIconForBuy = "file:///android_asset/filtericon/G4/d-17.png";

		// Each prisma entry goes into both its group and commonPrismas, so an id lookup returns
		// the same object the group holds.
		PrismaFilterInfo nal1 = new PrismaFilterInfo();
		nal1.id = 10011;
		nal1.name = "F1";
		nal1.name_cn = "F1";
		nal1.name_tw = "F1";
		nal1.icon = "file:///android_asset/filtericon/G4/a-23.png";
		nal1.imageUrl = "https://assets.example/img/450cdd304178a8eda00529875e4cee4d.jpg";
		firstGroup.prismaInfos.add(nal1);
		commonPrismas.add(nal1);
		
		PrismaFilterInfo nal2 = new PrismaFilterInfo();
		nal2.id = 100111;
		nal2.name = "F2";
		nal2.name_cn = "F2";
		nal2.name_tw = "F2";
		nal2.icon = "file:///android_asset/filtericon/G4/b-30.png";
		nal2.imageUrl = "https://assets.example/img/ad096a43aac397502474b229a1087933.jpg";
		firstGroup.prismaInfos.add(nal2);
		commonPrismas.add(nal2);
		
		PrismaFilterInfo nal3 = new PrismaFilterInfo();
		nal3.id = 100121;
		nal3.name = "F3";
		nal3.name_cn = "F3";
		nal3.name_tw = "F3";
		nal3.icon = "file:///android_asset/filtericon/G4/d-17.png";
		nal3.imageUrl = "https://assets.example/img/da28c87f5ee95df562174a06c4e6d00c.jpg";
		firstGroup.prismaInfos.add(nal3);
		commonPrismas.add(nal3);
		
		PrismaFilterInfo nal4 = new PrismaFilterInfo();
		nal4.id = 100131;
		nal4.name = "F4";
		nal4.name_cn = "F4";
		nal4.name_tw = "F4";
		nal4.icon = "file:///android_asset/filtericon/G4/e-18.png";
		nal4.imageUrl = "https://assets.example/img/e5494a0f9a0cf127f0dfb8df78435943.jpg";
		firstGroup.prismaInfos.add(nal4);
		commonPrismas.add(nal4);
		
		PrismaFilterInfo nal5 = new PrismaFilterInfo();
		nal5.id = 10013;
		nal5.name = "F5";
		nal5.name_cn = "F5";
		nal5.name_tw = "F5";
		nal5.icon = "file:///android_asset/filtericon/G4/kandinsky.png";
		nal5.imageUrl = "https://assets.example/img/cb9a93683866be78487cb320f2a255b7.jpg";
		firstGroup.prismaInfos.add(nal5);
		commonPrismas.add(nal5);
		
		PrismaFilterInfo nal6 = new PrismaFilterInfo();
		nal6.id = 100157;
		nal6.name = "F6";
		nal6.name_cn = "F6";
		nal6.name_tw = "F6";
		nal6.icon = "file:///android_asset/filtericon/G4/l-21.png";
		nal6.imageUrl = "https://assets.example/img/2fb4f7abc7a50ae7918c9b7bd00ac87d.jpg";
		firstGroup.prismaInfos.add(nal6);
		commonPrismas.add(nal6);
		commonGroupArray.add(firstGroup);

		FilterGroup jazzGroup = new FilterGroup();
		jazzGroup.groupId = 2002;
		jazzGroup.groupName = "Jazzy";
		jazzGroup.groupName_cn = "Jazzy";
		jazzGroup.groupName_tw = "Jazzy";
		jazzGroup.resType = ResType.ASSET;
		jazzGroup.description = "You're uinique\uff0cnothing can replace you.";
		jazzGroup.description_cn = "You're uinique\uff0cnothing can replace you.";
		jazzGroup.description_tw = "You're uinique\uff0cnothing can replace you.";
		jazzGroup.smallIcon = "file:///android_asset/filtericon/G7/d-18.png";
		jazzGroup.bigIcon = "file:///android_asset/filtericon/icon_big_jazz.jpg";
		jazzGroup.minVer = "1.0";
		jazzGroup.filterInfos = new ArrayList<FilterInfo>();
		jazzGroup.needBuy = false;
		jazzGroup.filterType = FilterType.Prisma;
		jazzGroup.filterShowIconForBuy = "file:///android_asset/filtericon/G7/d-18.png";
		

		// Same pattern as the first group: each entry is added to the group's prismaInfos and to
		// commonPrismas.
		PrismaFilterInfo jaz1 = new PrismaFilterInfo();
		jaz1.id = 10017;
		jaz1.name = "J1";
		jaz1.name_cn = "J1";
		jaz1.name_tw = "J1";
		jaz1.icon = "file:///android_asset/filtericon/G7/a-19.png";
		jaz1.imageUrl = "https://assets.example/img/d98f3aff28ce1c02559d284e8e6bb6ec.jpg";
		jazzGroup.prismaInfos.add(jaz1);
		commonPrismas.add(jaz1);
		
		PrismaFilterInfo jaz2 = new PrismaFilterInfo();
		jaz2.id = 100117;
		jaz2.name = "J2";
		jaz2.name_cn = "J2";
		jaz2.name_tw = "J2";
		jaz2.icon = "file:///android_asset/filtericon/G7/a-22.png";
		jaz2.imageUrl = "https://assets.example/img/724572445a83e10f78271b26ccb01c1a.jpg";
		jazzGroup.prismaInfos.add(jaz2);
		commonPrismas.add(jaz2);
		
		PrismaFilterInfo jaz3 = new PrismaFilterInfo();
		jaz3.id = 100125;
		jaz3.name = "J3";
		jaz3.name_cn = "J3";
		jaz3.name_tw = "J3";
		jaz3.icon = "file:///android_asset/filtericon/G7/d-18.png";
		jaz3.imageUrl = "https://assets.example/img/d9bdde52f221166604d35a999297749e.jpg";
		jazzGroup.prismaInfos.add(jaz3);
		commonPrismas.add(jaz3);
		
		PrismaFilterInfo jaz4 = new PrismaFilterInfo();
		jaz4.id = 100134;
		jaz4.name = "J4";
		jaz4.name_cn = "J4";
		jaz4.name_tw = "J4";
		jaz4.icon = "file:///android_asset/filtericon/G7/e-12.png";
		jaz4.imageUrl = "https://assets.example/img/136762325014dad482f71b3c6eb0e684.jpg";
		jazzGroup.prismaInfos.add(jaz4);
		commonPrismas.add(jaz4);
		
		PrismaFilterInfo jaz5 = new PrismaFilterInfo();
		jaz5.id = 100155;
		jaz5.name = "J5";
		jaz5.name_cn = "J5";
		jaz5.name_tw = "J5";
		jaz5.icon = "file:///android_asset/filtericon/G7/hair2.png";
		jaz5.imageUrl = "https://assets.example/img/6bdccfd500b08abddf082397a01012eb.jpg";
		jazzGroup.prismaInfos.add(jaz5);
		commonPrismas.add(jaz5);
		
		PrismaFilterInfo jaz6 = new PrismaFilterInfo();
		jaz6.id = 100158;
		jaz6.name = "J6";
		jaz6.name_cn = "J6";
		jaz6.name_tw = "J6";
		jaz6.icon = "file:///android_asset/filtericon/G7/l-26.png";
		jaz6.imageUrl = "https://assets.example/img/7339c9bbf53e9e0f427f98331e701ab6.jpg";
		jazzGroup.prismaInfos.add(jaz6);
		commonPrismas.add(jaz6);
		

		commonGroupArray.add(jazzGroup);

		// Entries of this group and the next are added both to the group's filterInfos and to
		// commonFilters.
		FilterGroup group2 = new FilterGroup();
		group2.groupId = 2001;
		group2.groupName = "Nostalgia";
		group2.groupName_cn = "怀旧";
		group2.groupName_tw = "懷舊";
		group2.description = "Back to the past and recall time & tide.";
		group2.description_cn = "时光隧道里流淌着青春的记忆";
		group2.description_tw = "時光隧道裏流淌著青春的記憶";
		group2.smallIcon = "file:///android_asset/filtericon/icon_type_Nostalgia.jpg";
		group2.resType = ResType.ASSET;
		group2.bigIcon = "https://assets.example/img/f4cb0c7dabaa4fa4112e96fddd023e32.jpg";
		group2.minVer = "1.0";
		group2.filterShowIconForBuy = "file:///android_asset/filtericon/F2/group2.jpg";
		group2.filterInfos = new ArrayList<FilterInfo>();

		FilterInfo f20 = new FilterInfo();
		// Each filter id is groupId * 100 + position. For example, Film is 2001 * 100 + 3 =
		// 200103. Ids stay distinct from other groups' ids as long as a group has fewer than 100
		// entries.
		f20.id = group2.groupId * 100 + 0;
		f20.name = "Original";
		f20.name_cn = "原图";
		f20.name_tw = "原圖";
		// The Original entries set an empty icon and no lutPath; they use the group's small icon
		// instead.
		f20.icon = "";
		f20.smallIcon = "file:///android_asset/filtericon/icon_type_Nostalgia.jpg";
		f20.type = -1;
		group2.filterInfos.add(f20);
		commonFilters.add(f20);

		FilterInfo f21 = new FilterInfo();
		f21.id = group2.groupId * 100 + 1;
		f21.name = "Sunlight";
		f21.name_cn = "日光";
		f21.name_tw = "日光";
		f21.icon = "https://assets.example/img/2e804b2dfa6602cdc2f91f41bc24a7c9.jpg";
		f21.smallIcon = "https://assets.example/img/368070a2156d64fc055ca8fd78eee3b2.jpg";
		f21.resType = ResType.ASSET;
		f21.type = -1;
		f21.lutPath = "fotobeauty/filter/5.png";
		group2.filterInfos.add(f21);
		commonFilters.add(f21);

		FilterInfo f22 = new FilterInfo();
		f22.id = group2.groupId * 100 + 2;
		f22.name = "Treasure";
		f22.name_cn = "回忆";
		f22.name_tw = "回憶";
		f22.icon = "https://assets.example/img/89e358f2b90d519f5818e60ac1839a9c.jpg";
		f22.smallIcon = "https://assets.example/img/6b93f15e870939b201dd0548835cc312.jpg";
		f22.resType = ResType.ASSET;
		f22.type = -1;
		f22.lutPath = "fotobeauty/filter/18.png";
		group2.filterInfos.add(f22);
		commonFilters.add(f22);

		FilterInfo f23 = new FilterInfo();
		f23.id = group2.groupId * 100 + 3;
		f23.name = "Film";
		f23.name_cn = "胶片";
		f23.name_tw = "膠片";
		f23.icon = "https://assets.example/img/cacbed079ea5ac0f56bc47205c526b55.jpg";
		f23.smallIcon = "https://assets.example/img/0cfdd2b9f4f08d6c3f6420e089abc10a.jpg";
		f23.resType = ResType.ASSET;
		f23.type = -1;
		f23.lutPath = "fotobeauty/filter/11.png";
		group2.filterInfos.add(f23);
		commonFilters.add(f23);

		FilterInfo f24 = new FilterInfo();
		f24.id = group2.groupId * 100 + 4;
		f24.name = "Movie";
		f24.name_cn = "老电影";
		f24.name_tw = "老電影";
		f24.icon = "https://assets.example/img/3f54e2157bfd79b17d2288ee2deda619.jpg";
		f24.smallIcon = "https://assets.example/img/7bec513971d51edbe5037f99ade12ff7.jpg";
		f24.resType = ResType.ASSET;
		f24.type = -1;
		f24.lutPath = "fotobeauty/filter/49.png";
		group2.filterInfos.add(f24);
		commonFilters.add(f24);

		FilterInfo f25 = new FilterInfo();
		f25.id = group2.groupId * 100 + 5;
		f25.name = "Dust-landen";
		f25.name_cn = "尘封";
		f25.name_tw = "塵封";
		f25.icon = "https://assets.example/img/6e60178fced3de134c0cdd0c35ffeb24.jpg";
		f25.smallIcon = "https://assets.example/img/90dfe6b0615ae3b22dd8447e05ab38ef.jpg";
		f25.resType = ResType.ASSET;
		f25.type = -1;
		f25.lutPath = "fotobeauty/filter/36.png";
		group2.filterInfos.add(f25);
		commonFilters.add(f25);

		FilterInfo f26 = new FilterInfo();
		f26.id = group2.groupId * 100 + 6;
		f26.name = "Waves";
		f26.name_tw = "碧波";
		f26.name_cn = "碧波";
		f26.icon = "https://assets.example/img/051b19c75aa06767f7012be9fcd03fa2.jpg";
		f26.smallIcon = "https://assets.example/img/7a675f16f0fb408c69463ea0dab79916.jpg";
		f26.resType = ResType.ASSET;
		// In this set, every entry whose type is not -1 also sets a picPath next to its lutPath.
		f26.type = 5;
		f26.lutPath = "fotobeauty/filter/39.png";
		f26.picPath = "fotobeauty/filter/119.jpg";
		group2.filterInfos.add(f26);
		commonFilters.add(f26);

		FilterInfo f27 = new FilterInfo();
		f27.id = group2.groupId * 100 + 7;
		f27.name = "Shadow";
		f27.name_cn = "暮色";
		f27.name_tw = "暮色";
		f27.icon = "https://assets.example/img/a85df73e34fac98796f85913f2e03171.jpg";
		f27.smallIcon = "https://assets.example/img/14d836a47c81832810749bddd4269a3e.jpg";
		f27.resType = ResType.ASSET;
		f27.type = 3;
		f27.lutPath = "fotobeauty/filter/13.png";
		f27.picPath = "fotobeauty/filter/49.jpg";
		group2.filterInfos.add(f27);
		commonFilters.add(f27);

		FilterInfo f28 = new FilterInfo();
		f28.id = group2.groupId * 100 + 8;
		f28.name = "Fold-Over";
		f28.name_cn = "叠影";
		f28.name_tw = "疊影";
		f28.icon = "https://assets.example/img/11e95f8061eef1a4f35ef879029b9c53.jpg";
		f28.smallIcon = "https://assets.example/img/290038da90a69d7706fdaefc1204ad69.jpg";
		f28.resType = ResType.ASSET;
		f28.type = 5;
		f28.lutPath = "fotobeauty/filter/27.png";
		f28.picPath = "fotobeauty/filter/125.jpg";
		group2.filterInfos.add(f28);
		commonFilters.add(f28);
		commonGroupArray.add(group2);

		// Same id scheme as above, so this group's entries run from 200000 to 200007.
		FilterGroup group12 = new FilterGroup();
		group12.groupId = 2000;
		group12.groupName = "Pure";
		group12.groupName_cn = "清韵";
		group12.groupName_tw = "清韻";
		group12.description = "Enjoy silence and peace.";
		group12.description_cn = "静静地享受清新与美好";
		group12.description_tw = "靜靜地享受清新與美好";
		group12.smallIcon = "file:///android_asset/filtericon/icon_type_pure.png";
		group12.bigIcon = "https://assets.example/img/2f15647bbe112a762dc366ed9cf07907.jpg";
		group12.minVer = "1.0";
		group12.filterInfos = new ArrayList<FilterInfo>();

		FilterInfo f120 = new FilterInfo();
		f120.id = group12.groupId * 100 + 0;
		f120.name = "Original";
		f120.name_tw = "原圖";
		f120.name_cn = "原图";
		f120.icon = "";
		f120.smallIcon = "file:///android_asset/filtericon/icon_type_pure.png";
		f120.type = -1;
		group12.filterInfos.add(f120);
		commonFilters.add(f120);

		FilterInfo f121 = new FilterInfo();
		f121.id = group12.groupId * 100 + 1;
		f121.name = "Sweet";
		f121.name_cn = "甜美";
		f121.name_tw = "甜美";
		f121.icon = "https://assets.example/img/836866306ba6a326f497ddb803a2e63d.jpg";
		f121.smallIcon = "https://assets.example/img/f6eea549fc44771dbe7e14f41d798500.jpg";
		f121.resType = ResType.ASSET;
		f121.type = -1;
		f121.lutPath = "fotobeauty/filter/17.png";
		group12.filterInfos.add(f121);
		commonFilters.add(f121);

		FilterInfo f122 = new FilterInfo();
		f122.id = group12.groupId * 100 + 2;
		f122.name = "Moonlight";
		f122.name_tw = "朦朧";
		f122.name_cn = "朦胧";
		f122.icon = "https://assets.example/img/5ca81d3ee4d0127448cfb5a811b77e94.jpg";
		f122.smallIcon = "https://assets.example/img/edc132909fca19de65651d5d3d259826.jpg";
		f122.resType = ResType.ASSET;
		f122.type = -1;
		f122.lutPath = "fotobeauty/filter/6.png";
		group12.filterInfos.add(f122);
		commonFilters.add(f122);

		FilterInfo f123 = new FilterInfo();
		f123.id = group12.groupId * 100 + 3;
		f123.name = "Camellia";
		f123.name_cn = "山茶";
		f123.name_tw = "山茶";
		f123.icon = "https://assets.example/img/48097dc43b948aecfe5ad8ea8a15fa91.jpg";
		f123.smallIcon = "https://assets.example/img/583f9031de8dfb155590ce7c4913e0af.jpg";
		f123.resType = ResType.ASSET;
		f123.type = -1;
		f123.lutPath = "fotobeauty/filter/9.png";
		group12.filterInfos.add(f123);
		commonFilters.add(f123);

		FilterInfo f124 = new FilterInfo();
		f124.id = group12.groupId * 100 + 4;
		f124.name = "Passion";
		f124.name_cn = "热恋";
		f124.name_tw = "熱戀";
		f124.icon = "https://assets.example/img/d4700da2ad2349042777e1aab0fda53b.jpg";
		f124.smallIcon = "https://assets.example/img/af005ffdad7fc021fc466002e0c2fe05.jpg";
		f124.resType = ResType.ASSET;
		f124.type = -1;
		f124.lutPath = "fotobeauty/filter/3.png";
		group12.filterInfos.add(f124);
		commonFilters.add(f124);

		FilterInfo f125 = new FilterInfo();
		f125.id = group12.groupId * 100 + 5;
		f125.name = "Moment";
		f125.name_cn = "瞬间";
		f125.name_tw = "瞬間";
		f125.icon = "https://assets.example/img/6ac27302ded3fe3300ca5a14ad897eda.jpg";
		f125.smallIcon = "https://assets.example/img/52f2c7c90b8c67fb53a3a0b80316fd68.jpg";
		f125.resType = ResType.ASSET;
		f125.type = -1;
		f125.lutPath = "fotobeauty/filter/39.png";
		group12.filterInfos.add(f125);
		commonFilters.add(f125);

		FilterInfo f126 = new FilterInfo();
		f126.id = group12.groupId * 100 + 6;
		f126.name = "Purity";
		f126.name_cn = "纯粹";
		f126.name_tw = "純粹";
		f126.icon = "https://assets.example/img/a9672810469b75ee40c16760810f7b13.jpg";
		f126.smallIcon = "https://assets.example/img/996a5feeb79b9736e9c31d09382fd572.jpg";
		f126.resType = ResType.ASSET;
		f126.type = 8;
		f126.lutPath = "fotobeauty/filter/13.png";
		f126.picPath = "fotobeauty/filter/170.jpg";
		group12.filterInfos.add(f126);
		commonFilters.add(f126);

		FilterInfo f127 = new FilterInfo();
		f127.id = group12.groupId * 100 + 7;
		f127.name = "Fall";
		f127.name_cn = "秋韵";
		f127.name_tw = "秋韻";
		f127.icon = "https://assets.example/img/6094765553fb4738cd1e8d1b0374b47f.jpg";
		f127.smallIcon = "https://assets.example/img/f075df8f1b9d0b24efe3c756bd3aba6b.jpg";
		f127.resType = ResType.ASSET;
		f127.type = 5;
		f127.lutPath = "fotobeauty/filter/30.png";
		f127.picPath = "fotobeauty/filter/103.jpg";
		group12.filterInfos.add(f127);
		commonFilters.add(f127);

		commonGroupArray.add(group12);
		
	}

	/**
	 * Reads ArchiveStore synchronously on the calling thread. If the stored text is null, Gson
	 * returns null and the list is left as it was.
	 */
	private void unArchive() {
		try {
			boolean deletePreArchived = SettingsHelper.getBoolean("deletePreArchive");
			// When this flag is true the stored groups are skipped once. commonGroupArray stays
			// empty and the built-in set is rebuilt and archived again; the flag is cleared.
			if (deletePreArchived) {
				SettingsHelper.putBoolean("deletePreArchive", false);

			} else {
				String jsonstr = ArchiveStore.read();
				Gson gson = new Gson();
				ArrayList<FilterGroup> tempGroup = gson.fromJson(jsonstr, new TypeToken<ArrayList<FilterGroup>>() {
				}.getType());

				if (tempGroup != null && commonGroupArray != null) {
					// Clears the list before filling it, so the loaded groups replace any existing
					// contents instead of being appended to them.
					commonGroupArray.clear();
					commonGroupArray.addAll(tempGroup);
				}
			}

		} catch (Exception e) {
			// A read or parse failure leaves the list empty at construction time. The constructor
			// then rebuilds the built-in set and archives it over the stored data.
			e.printStackTrace();
		}
	}

	/**
	 * Returns immediately. The snapshot is taken now, when the task is constructed, but the write
	 * happens later on a background thread.
	 */
	public void archive() {
		try {
			// 执行archive,save
			ArchiveTask archiveTask = new ArchiveTask();
			archiveTask.execute();// Async

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inner class, so its field initializer reads the enclosing instance's commonGroupArray when
	 * the task is constructed.
	 */
	class ArchiveTask extends AsyncTask<Void, Void, Void> {
		// Copied on the calling thread, so groups added meanwhile leave the list being written alone.
		private final ArrayList<FilterGroup> groups = new ArrayList<FilterGroup>(commonGroupArray);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.v(TAG,
					"FilterInfoManager AsyncArChiveTask archive begin size:" + groups.size());
			// An empty snapshot is never written, so calling archive with no groups does not
			// overwrite what is already stored.
			if (groups.size() > 0) {
				Gson gson = new Gson();
				try {
					// A failed serialization or write is ignored without logging, and nothing
					// tells the caller.
					ArchiveStore.write(gson.toJson(groups));
				} catch (Exception e) {

				}
			}
			Log.v(TAG, "FilterInfoManagerAsyncArChiveTask  archive end");
			return null;
		}

	}

}
