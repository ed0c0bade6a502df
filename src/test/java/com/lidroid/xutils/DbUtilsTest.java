package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cs090.android.entity.FindIndexItem;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home screens cache their ad items by layout position in DbUtils and read them back with a selector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbUtilsTest {
    private static FindIndexItem item(String id, String title, String position) {
        FindIndexItem item = new FindIndexItem();
        item.setId(id);
        item.setTitle(title);
        item.setLayoutPositon(position);
        return item;
    }

    @Test
    public void savesUpdatesSelectsAndDeletes() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "test.db");
        db.saveAll(Arrays.asList(item("1", "a", FindIndexItem.Top), item("2", "b", FindIndexItem.Bottom)));
        db.saveOrUpdateAll(Arrays.asList(item("1", "a2", FindIndexItem.Top), item("3", "c", FindIndexItem.Top)));

        List<FindIndexItem> top = db.findAll(Selector.from(FindIndexItem.class)
                .where("layoutPositon", "=", FindIndexItem.Top).orderBy("id", true).limit(5));
        assertEquals(2, top.size());
        assertEquals("3", top.get(0).getId());
        assertEquals("a2", top.get(1).getTitle());
        assertEquals(3, db.findAll(FindIndexItem.class).size());

        db.deleteAll(FindIndexItem.class);
        assertNull(db.findFirst(FindIndexItem.class));
    }

    @Test(expected = com.lidroid.xutils.exception.DbException.class)
    public void saveOfAnExistingIdFails() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "test.db");
        db.save(item("9", "a", FindIndexItem.Top));
        db.save(item("9", "b", FindIndexItem.Top));
    }
}
