package com.bradedex.jinkehome.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TwentyfourSolarTermsTest {

    // 2016's summer solstice fell on 21 June, 06:34 China time; 芒种 began on 5 June
    @Test
    public void termDayShowsTheTermThatBeginsThatDay() {
        assertEquals("夏至", TwentyfourSolarTerms.solarTermToString(2016, 6, 21));
    }

    @Test
    public void dayBetweenTermsShowsTheTermInForce() {
        assertEquals("芒种", TwentyfourSolarTerms.solarTermToString(2016, 6, 20));
        assertEquals("夏至", TwentyfourSolarTerms.solarTermToString(2016, 7, 1));
    }
}
