/*
 * Checks that SoLoader loads the effect library only once while answering each listener with its
 * own Effect in order. A second load asked while loading returns true and is answered after the
 * first; a load asked after completion returns false and calls no listener.
 */
package com.lormedex.feizao.common;

import static com.lormedex.feizao.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gj.effect.Effect;
import com.gj.effect.EffectLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoLoaderTest {
    @Test
    public void loadsTheLibraryOnceAndAnswersEachListener() {
        Effect effect = new Effect();
        Effect second = new Effect();
        List<Effect> answers = new ArrayList<>();
        // Reading the counter first turns the check into a difference of exactly one load.
        int before = EffectLibrary.loads();
        SoLoader.getInstance().load(effect, answers::add);
        // asked again while the library is still loading
        assertTrue(SoLoader.getInstance().load(second, answers::add));
        await(() -> answers.size() == 2);
        assertSame(effect, answers.get(0));
        assertSame(second, answers.get(1));
        assertFalse(SoLoader.getInstance().load(effect, answers::add));
        assertEquals(before + 1, EffectLibrary.loads());
        assertEquals(2, answers.size());
    }
}
