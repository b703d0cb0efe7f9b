/*
 * Checks GiftInfoDao against a real database opened through DbOpenHelper before each test. Gifts
 * go in through replaceGifts and come back through loadGifts, which filters by type and the shown
 * flag, and through the id-keyed gift and image maps. The gift helper builds each gift from an id,
 * name, type and shown flag, with the image path built from the id and a fixed price of 10.
 */
package com.cn.melritia.db;

import static org.junit.Assert.assertEquals;

import com.cn.melritia.entity.Gift;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The gift list stored as the gift list answer replaces it, then read by the gift panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftInfoDaoTest {

    @Before
    public void openDatabase() {
        // The DAO singleton works through DatabaseManager, so the manager must be given the helper
        // before getInstance is used.
        DatabaseManager.init(DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()));
    }

    private static Gift gift(String id, String name, int giftType, int shown) {
        Gift gift = new Gift(id);
        gift.setName(name);
        gift.setImage("http://img/" + id + ".png");
        gift.setPrice(10);
        gift.setGiftType(giftType);
        gift.setIsShowGift(shown);
        return gift;
    }

    @Test
    public void storedGiftsAreReadBackAndFilteredByTypeAndShown() {
        GiftInfoDao dao = GiftInfoDao.getInstance();
        dao.replaceGifts(Arrays.asList(gift("1", "Rose", 1, 1), gift("2", "Hidden", 1, 0), gift("3", "Car", 2, 1)));
        // Storing the same three gifts twice must still leave three, showing that a replace
        // overwrites the stored list and does not add to it.
        dao.replaceGifts(Arrays.asList(gift("1", "Rose", 1, 1), gift("2", "Hidden", 1, 0), gift("3", "Car", 2, 1)));

        // With true the list is unfiltered and the type argument 0 does not narrow it: all three
        // gifts, hidden ones included.
        assertEquals(3, dao.loadGifts(true, 0).size());
        // With false only shown gifts of type 1 stay: Rose passes, Hidden has shown 0, and Car is
        // type 2.
        List<Gift> shownType1 = dao.loadGifts(false, 1);
        assertEquals(1, shownType1.size());
        assertEquals("Rose", shownType1.get(0).getName());
        assertEquals(10, shownType1.get(0).getPrice());

        Map<String, Gift> byId = dao.loadGiftMap();
        assertEquals("Car", byId.get("3").getName());
        // The image map still holds hidden gift 2, so it is keyed by id without the shown filter.
        assertEquals("http://img/2.png", dao.loadGiftImageUrls().get("2"));
    }

    @Test
    public void leadingGiftWithoutIdIsDroppedFromTheFullList() {
        GiftInfoDao dao = GiftInfoDao.getInstance();
        dao.replaceGifts(Arrays.asList(gift("", "Blank", 0, 1), gift("5", "Star", 0, 1)));
        // The blank-id gift stored first is left out of the full list, leaving only gift 5.
        List<Gift> all = dao.loadGifts(true, 0);
        assertEquals(1, all.size());
        assertEquals("5", all.get(0).getGiftId());
    }
}
