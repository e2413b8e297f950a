package com.dalrira.jingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

	@Test
	public void leadActivityShowsItsScreen() {
		ActivityController<LeadActivity> c = Robolectric.buildActivity(LeadActivity.class).setup();
		LeadActivity lead = c.get();
		assertNotNull(lead.findViewById(R.id.isfor360));
	}
}
