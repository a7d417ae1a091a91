package com.lannezo.rallania;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A page test's device: the stand-in started once a class, MainActivity opened on it as MainActivityTest opens it. */
public abstract class DevicePageTest {
    /**
     * Each test gets its own MainActivityTest; close() after every test shuts what that test
     * opened, while the device lives for the whole class.
     */
    final MainActivityTest main = new MainActivityTest();

    @BeforeClass
    public static void startDevice() throws Exception {
        MainActivityTest.startDevice();
    }

    @AfterClass
    public static void stopDevice() throws Exception {
        MainActivityTest.stopDevice();
    }

    @After
    public void close() {
        main.close();
    }
}
