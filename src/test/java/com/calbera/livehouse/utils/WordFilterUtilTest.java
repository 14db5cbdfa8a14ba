/*
 * Tests WordFilterUtil's shared static state. getInstance keeps the first instance it makes, and
 * replaceWord sets the static hasSenWord flag, so fresh() clears both before each test.
 */
package com.calbera.livehouse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class WordFilterUtilTest {
    @Before
    public void fresh() {
        WordFilterUtil.instance = null;
        WordFilterUtil.hasSenWord = false;
    }

    @Test
    public void replacesEveryListedWordAndFlagsIt() {
        WordFilterUtil filter = WordFilterUtil.getInstance(Arrays.asList("坏", "bad"));
        // Each match becomes "**" whatever its length, so "bad" and "坏" both turn into two stars.
        assertEquals("a ** and ** **", filter.replaceWord("a bad and 坏 bad"));
        assertTrue(WordFilterUtil.hasSenWord);
    }

    @Test
    public void cleanTextPassesUnflaggedAndTheFirstListStays() {
        WordFilterUtil filter = WordFilterUtil.getInstance(Arrays.asList("bad"));
        // A second call returns the first instance with its list, so "good" is not filtered.
        assertSame(filter, WordFilterUtil.getInstance(Arrays.asList("good")));
        assertEquals("good text", filter.replaceWord("good text"));
        assertFalse(WordFilterUtil.hasSenWord);
    }
}
