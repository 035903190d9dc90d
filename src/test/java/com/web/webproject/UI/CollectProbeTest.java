package com.web.webproject.UI;

import com.web.webproject.Bean.CollectFolderBean;
import com.web.webproject.Bean.CollectFolderControler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CollectProbeTest {
    @Test public void a() { CollectFolderControler.single().add(new CollectFolderBean("A")); assertEquals(1, CollectFolderControler.single().getAll().size()); }
    @Test public void b() { CollectFolderControler.single().add(new CollectFolderBean("B")); assertEquals(1, CollectFolderControler.single().getAll().size()); }
}
