/*
 * Tests FilterInfoManager against its archive: each new manager either builds the four built-in
 * groups or restores them, together with any added groups, from the JSON that ArchiveStore holds.
 * That JSON is written on a background thread. So the tests wait in awaitArchive for a marker text
 * before they start another manager, and the manager they start then restores what was last
 * written. They also cover favourites, lookups of unknown ids and the need-buy list.
 */
package com.brinedor.starcamera.camera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SettingsHelper;
import unnamed.ArchiveStore;

@RunWith(RobolectricTestRunner.class)
public class FilterInfoManagerTest {

    /** The archive is written on a background thread: wait, bounded, until it holds the text. */
    static void awaitArchive(String text) throws InterruptedException {
        // 100 tries 50 ms apart give about five seconds before the error.
        for (int i = 0; i < 100; i++) {
            String json = ArchiveStore.read();
            // A null archive means nothing has been written yet, so the loop keeps waiting.
            if (json != null && json.contains(text)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("archive never held " + text);
    }

    static FilterGroup group(int id, boolean needBuy) {
        FilterGroup group = new FilterGroup();
        group.groupId = id;
        group.groupName = "Group" + id;
        group.needBuy = needBuy;
        FilterInfo info = new FilterInfo();
        // The filter id is the group id times 100 plus 1, so group 3000 holds filter 300001.
        info.id = id * 100 + 1;
        info.name = "Filter" + id;
        // add is called at once, so a new FilterGroup must already carry a list.
        group.filterInfos.add(info);
        return group;
    }

    @Test
    public void builtInGroupsAreArchivedAndRestoredWithAddedGroup() throws Exception {
        FilterInfoManager first = new FilterInfoManager();
        assertEquals(4, first.getCommonGroupArray().size());
        assertEquals(FilterType.Prisma, first.getFilterGroupById(2003).filterType);
        assertEquals("Jazzy", first.getFilterGroupById(2002).groupName);
        assertEquals(FilterType.Filter, first.getFilterGroupById(2001).filterType);
        assertEquals("Pure", first.getFilterGroupById(2000).groupName);
        // Nostalgia appears in the first archive written from the built-in groups.
        awaitArchive("Nostalgia");

        first.addCommonGroup(group(3000, false));
        // An added group goes to the front of the list.
        assertEquals(3000, first.getCommonGroupArray().get(0).groupId);
        awaitArchive("Group3000");

        // A second manager restores from the archive the added group as well as the built-in
        // filters and prisma entries.
        FilterInfoManager restored = new FilterInfoManager();
        assertEquals(5, restored.getCommonGroupArray().size());
        assertTrue(restored.isGroupExistById(3000));
        assertEquals("Filter3000", restored.getFilterInfoById(300001).name);
        assertEquals("Sunlight", restored.getFilterInfoById(200101).name);
        assertEquals("F1", restored.getPrismaInfoById(10011).name);
    }

    @Test
    public void deletePreArchiveFlagRebuildsBuiltInGroups() throws Exception {
        new FilterInfoManager().addCommonGroup(group(3000, false));
        awaitArchive("Group3000");
        // This flag makes the next manager drop the archive and rebuild the built-in groups.
        SettingsHelper.putBoolean("deletePreArchive", true);

        FilterInfoManager rebuilt = new FilterInfoManager();
        assertEquals(4, rebuilt.getCommonGroupArray().size());
        assertFalse(rebuilt.isGroupExistById(3000));

        // The flag is spent: the launch after restores what was archived since.
        rebuilt.addCommonGroup(group(3001, false));
        awaitArchive("Group3001");
        // This manager restores the group archived after the rebuild, so the flag applied to one
        // launch only.
        assertTrue(new FilterInfoManager().isGroupExistById(3001));
    }

    @Test
    public void favouritesAddRemoveAndById() {
        FilterInfoManager manager = new FilterInfoManager();
        assertNull(manager.getFavoriteGroup());
        // An unknown id adds nothing, so there is still no favourites group.
        manager.addFavoriteFilterById(999999);
        assertNull(manager.getFavoriteGroup());

        manager.addFavoriteFilterById(200102);
        FilterGroup favorites = manager.getFavoriteGroup();
        assertEquals(1, favorites.filterInfos.size());
        assertEquals("Treasure", favorites.filterInfos.get(0).name);

        FilterInfo sameId = new FilterInfo();
        sameId.id = 200102;
        // The flag is set first, so the assertion below shows that removal clears it.
        manager.getFilterInfoById(200102).isFavorite = true;
        // A different object with the same id removes the favourite, so matching goes by id.
        manager.removeFavoriteFilter(sameId);
        // Removing the last favourite leaves no favourites group at all.
        assertNull(manager.getFavoriteGroup());
        assertFalse(manager.getFilterInfoById(200102).isFavorite);
    }

    @Test
    public void lookupsMissAndNeedBuyGroupsLeaveOnceAdded() throws Exception {
        FilterInfoManager manager = new FilterInfoManager();
        assertNull(manager.getFilterGroupById(1234));
        assertNull(manager.getFilterInfoById(1234));
        assertNull(manager.getPrismaInfoById(1234));
        // A fresh manager has no need-buy groups.
        assertTrue(manager.getNeedBuyGroupArray().isEmpty());

        awaitArchive("Nostalgia");
        manager.addCommonGroup(group(3001, true));
        awaitArchive("Group3001");
        FilterInfoManager restored = new FilterInfoManager();
        // A need-buy group restored from the archive is listed as need-buy.
        assertEquals(1, restored.getNeedBuyGroupArray().size());
        assertEquals(3001, restored.getNeedBuyGroupArray().get(0).groupId);

        // Adding the same group again takes it out of the need-buy list without a second common
        // entry: the count stays at five.
        restored.addCommonGroup(group(3001, true));
        assertTrue(restored.getNeedBuyGroupArray().isEmpty());
        assertEquals(5, restored.getCommonGroupArray().size());
    }
}
