/*
 * Drives the category add and edit form reached from store 101's category list, using the shared
 * screen helpers and the list helpers from the category list test. Each test signs in, opens the
 * list, reaches the form and sets or reads the weekday schedule. It then checks that the name and
 * schedule appear in the list line, both right after saving and when the store's list is opened
 * again.
 */
package com.galdatec.merchants.center.activity;

import android.view.View;
import android.widget.CheckBox;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.userdefineview.SlideSwitchView;

import org.junit.Test;

import static com.galdatec.merchants.center.activity.FoodClassificationActivityTest.openStore;
import static com.galdatec.merchants.center.activity.FoodClassificationActivityTest.rowNamed;
import static com.galdatec.merchants.center.activity.FoodClassificationActivityTest.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddFoodClassificationActivityTest extends ScreenTestBase {

    /**
     * The text expected after a category name and "|" in a list line: the five day labels from
     * Monday to Friday, joined by commas.
     */
    private static final String WEEKDAYS = "周一,周二,周三,周四,周五";

    /**
     * Reads one day box on the form; the cast throws ClassCastException if the id is not a
     * CheckBox.
     */
    private static boolean checked(AddFoodClassificationActivity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void addsACategoryShownOnChosenWeekdays() {
        signIn();
        FoodClassificationActivity list = openStore("101");
        click(list, R.id.re_bottom);
        AddFoodClassificationActivity add = next(list, AddFoodClassificationActivity.class);
        type(add, R.id.name, "早餐");
        // The day boxes stay hidden until the weekly switch is turned on, so the switch has to be
        // clicked before any box.
        assertEquals(View.GONE, add.findViewById(R.id.lichoose).getVisibility());
        click(add, R.id.switch_openweek);
        assertEquals(View.VISIBLE, add.findViewById(R.id.lichoose).getVisibility());
        // After checkBox8 is clicked, boxes 1 and 7 are checked as well, so days 6 and 7 have to
        // be cleared again below.
        click(add, R.id.checkBox8);
        assertTrue(checked(add, R.id.checkBox1) && checked(add, R.id.checkBox7));
        // Clearing boxes 6 and 7 leaves Monday to Friday, which is exactly the WEEKDAYS text the
        // list must show.
        click(add, R.id.checkBox6);
        click(add, R.id.checkBox7);
        click(add, R.id.btn);
        waitFor("save", add::isFinishing);
        assertEquals("操作成功！", toast());
        backWithResult(list, add);
        assertEquals("早餐|" + WEEKDAYS, lines(list).get(3));
        // A fresh list for the same store proves the schedule was saved, not only drawn.
        assertEquals("早餐|" + WEEKDAYS, lines(openStore("101")).get(3));
    }

    @Test
    public void editingAWeekdayCategoryKeepsItsSchedule() {
        signIn();
        FoodClassificationActivity list = openStore("101");
        rowNamed(list, "饮品").findViewById(R.id.modifty).performClick();
        AddFoodClassificationActivity edit = next(list, AddFoodClassificationActivity.class);
        // The existing category's saved schedule is loaded into the form: switch on, boxes shown,
        // boxes 1 to 5 checked and 6 and 7 clear.
        assertTrue(((SlideSwitchView) edit.findViewById(R.id.switch_openweek)).isChecked());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.lichoose).getVisibility());
        assertTrue(checked(edit, R.id.checkBox1) && checked(edit, R.id.checkBox5));
        assertTrue(!checked(edit, R.id.checkBox6) && !checked(edit, R.id.checkBox7));
        type(edit, R.id.name, "饮料");
        click(edit, R.id.btn);
        waitFor("save", edit::isFinishing);
        assertEquals("饮料|" + WEEKDAYS, lines(openStore("101")).get(2));
    }
}
