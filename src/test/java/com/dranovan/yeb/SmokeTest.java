/*
 * Builds WelcomeActivity through Robolectric's full lifecycle under the app's test runner and
 * checks that its window got a decor view, so a crash while starting fails the test.
 */
package com.dranovan.yeb;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SmokeTest {
	@Test
	public void welcomeStarts() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNotNull(a.getWindow().getDecorView());
	}
}
